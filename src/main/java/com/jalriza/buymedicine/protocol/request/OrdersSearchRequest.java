/*
 * Queries a user's orders by status with paging, mapped to the JSON keys user_ids, order_status
 * and pagination. After fromJson on a non-null object, a PAGINATION instance always exists, filled
 * from the nested object, which may be null.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ordersSearchRequest")
public class OrdersSearchRequest extends Model {

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "order_status")
	public String order_status;

	public PAGINATION pagination;

	/**
	 * Creates pagination when it is null, then fills it in place.
	 */
	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			user_ids = rootJSONObj.optString("user_ids");
			order_status = rootJSONObj.optString("order_status");
			if (this.pagination == null)
				this.pagination = new PAGINATION();
			this.pagination.fromJson(rootJSONObj.optJSONObject("pagination"));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("user_ids", this.user_ids);
		_rootSubItemObject.put("order_status", this.order_status);
		// pagination is dereferenced without a check, so it must be set, either directly or by an
		// earlier fromJson on a non-null object, before toJson is called.
		_rootSubItemObject.put("pagination", this.pagination.toJson());
		return _rootSubItemObject;
	}
}
