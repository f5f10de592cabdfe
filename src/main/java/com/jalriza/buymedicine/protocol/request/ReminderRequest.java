/*
 * Wraps a single user_ids string for a request and converts it to and from JSON under the same
 * key.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "reminderRequest")
public class ReminderRequest extends Model {
	public String user_ids;

	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			// Has no @Column annotation; a missing key leaves an empty string rather than null.
			user_ids = obj.optString("user_ids");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("user_ids", user_ids);
		return o;
	}
}
