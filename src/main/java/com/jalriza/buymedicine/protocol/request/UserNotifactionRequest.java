/*
 * Pairs ids and user_ids with a client_id, telephone and order_id for a notification request,
 * converting the five strings to and from same-named JSON keys.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "userNotifactionRequest")
public class UserNotifactionRequest extends Model {

	@Column(name = "ids")
	public String ids;

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "client_id")
	public String client_id;
	@Column(name = "telephone")
	public String telephone;
	@Column(name = "order_id")
	public String order_id;

	/**
	 * A null obj is ignored; absent keys become empty strings rather than null, so after parsing a
	 * non-null obj no field is null.
	 */
	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			ids = obj.optString("ids");
			user_ids = obj.optString("user_ids");
			client_id = obj.optString("client_id");
			telephone = obj.optString("telephone");
			order_id = obj.optString("order_id");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("ids", ids);
		o.put("user_ids", user_ids);
		o.put("client_id", client_id);
		o.put("telephone", telephone);
		o.put("order_id", order_id);
		return o;
	}

}
