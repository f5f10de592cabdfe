/*
 * Holds sign-in data (user_ids, telephone, password, user_type, time and cs) and converts it to
 * and from JSON under keys that match the field names.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "usersigninRequest")
public class UserSignInRequest extends Model {

	/**
	 * 用户id
	 */
	@Column(name = "user_ids")
	public String user_ids;

	/**
	 * 用户手机
	 */
	@Column(name = "telephone")
	public String telephone;
	/**
	 * 用户密码
	 */
	@Column(name = "password")
	public String password;

	@Column(name = "user_type")
	public String user_type;

	@Column(name = "time")
	public String time;

	@Column(name = "cs")
	public String cs;

	/**
	 * Reads the same six keys that toJson writes, so feeding a toJson result back here restores
	 * every field, with fields that were null coming back as empty strings.
	 */
	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			user_ids = obj.optString("user_ids");
			telephone = obj.optString("telephone");
			password = obj.optString("password");
			user_type = obj.optString("user_type");
			time = obj.optString("time");
			cs = obj.optString("cs");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("user_ids", user_ids);
		o.put("telephone", telephone);
		o.put("password", password);
		o.put("user_type", user_type);
		o.put("time", time);
		o.put("cs", cs);
		return o;
	}
}
