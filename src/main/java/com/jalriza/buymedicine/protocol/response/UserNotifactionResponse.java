/*
 * Reads a notification reply into a status and a USER taken straight from the data key, and writes
 * both back.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.protocol.table.USER;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="userNotifactionResponse")
public class UserNotifactionResponse extends Model {
	@Column(name = "status")
	public STATUS status;
	@Column(name = "data")
	public USER data;

	public UserNotifactionResponse(){
		super();
	}

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			//status처리
			STATUS status = new STATUS();
			status.fromJson(jsonObject.optJSONObject("status"));
			this.status = status;

			// A USER is created on every non-null reply, even without a data key, so after
			// fromJson the null check in toJson always passes and a data key is emitted.
			data = new USER();
			data.fromJson(jsonObject.optJSONObject("data"));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		//status처리
		if (status != null) {
			localItemObject.put("status", status.toJson());
		}

		//data처리
		if (data != null) {
			localItemObject.put("data", data.toJson());
		}

		return localItemObject;
	}

}
