/*
 * Asks for a user's cart contents, optionally paged, by serializing user_ids and a nested
 * PAGINATION object.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "cartListRequest")
public class CartListRequest extends Model {

	public String user_ids; // 用户ID

	/**
	 * fromJson creates it when it is null.
	 */
	public PAGINATION pagination; // 分页

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		user_ids = jsonObject.optString("user_ids");
		if (pagination == null)
			pagination = new PAGINATION();
		// optJSONObject gives null when the key is absent or not an object, and the same
		// PAGINATION instance is kept across calls.
		pagination.fromJson(jsonObject.optJSONObject("pagination"));
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("user_ids", user_ids);
		// A null pagination is left out of the body entirely.
		if (pagination != null)
			localItemObject.put("pagination", pagination.toJson());
		return localItemObject;
	}
}
