/*
 * Queries items by disease id with optional paging, converting disease_ids and a nested PAGINATION
 * to and from JSON.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "classificationRequest")
public class ClassificationRequest extends Model {
	@Column(name = "disease_ids")
	public String disease_ids;

	/**
	 * fromJson creates it when it is null. toJson skips it when it is null.
	 */
	public PAGINATION pagination;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		// optString turns an absent disease_ids into an empty string, and toJson then sends that
		// empty string.
		disease_ids = jsonObject.optString("disease_ids");
		// Only the first parse allocates the PAGINATION; later calls feed the same instance.
		if (pagination == null)
			pagination = new PAGINATION();
		pagination.fromJson(jsonObject.optJSONObject("pagination"));
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("disease_ids", disease_ids);
		if (pagination != null)
			localItemObject.put("pagination", pagination.toJson());
		return localItemObject;
	}

}
