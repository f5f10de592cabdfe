/*
 * Carries a user's profile data (ids, user_ids, picture, user_nm, birthday, sex, update_date) and
 * maps each field to a same-named JSON key in both directions.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "userAddressRequest")
public class UserInfoRequest extends Model {

	@Column(name = "ids")
	public String ids;

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "picture")
	public String picture;

	@Column(name = "user_nm")
	public String user_nm;

	@Column(name = "birthday")
	public String birthday;

	@Column(name = "sex")
	public String sex;

	@Column(name = "update_date")
	public String update_date;

	/**
	 * Every key is read as a string, so birthday and update_date keep whatever text form the JSON
	 * holds, and a missing key gives an empty string.
	 */
	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			ids = obj.optString("ids");
			user_ids = obj.optString("user_ids");
			picture = obj.optString("picture");
			user_nm = obj.optString("user_nm");
			birthday = obj.optString("birthday");
			sex = obj.optString("sex");
			update_date = obj.optString("update_date");
		}
	}

	/**
	 * org.json drops null values, so only fields that were set are sent.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("ids", ids);
		o.put("user_ids", user_ids);
		o.put("picture", picture);
		o.put("user_nm", user_nm);
		o.put("birthday", birthday);
		o.put("sex", sex);
		o.put("update_date", update_date);
		return o;
	}
}
