/*
 * Holds a password change for one user (id, user type, old and new passwords), renamed between
 * fields and JSON keys.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "codeRequest")
public class ChangePwdRequest extends Model {

	@Column(name = "ids")
	public String ids;

	@Column(name = "user_type")
	public String user_type;

	@Column(name = "old_pwd")
	public String old_pwd;

	@Column(name = "new_pwd")
	public String new_pwd;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		// Field names differ from keys: ids maps to user_ids, old_pwd to password and new_pwd to
		// password_new. toJson uses the same mapping, so a round trip keeps every value.
		ids = jsonObject.optString("user_ids");
		user_type = jsonObject.optString("user_type");
		old_pwd = jsonObject.optString("password");
		new_pwd = jsonObject.optString("password_new");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("user_ids", ids);
		localItemObject.put("user_type", user_type);
		localItemObject.put("password", old_pwd);
		localItemObject.put("password_new", new_pwd);
		return localItemObject;
	}
}
