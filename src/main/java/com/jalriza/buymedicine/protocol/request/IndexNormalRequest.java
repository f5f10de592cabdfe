/*
 * Converts a lone user_ids value to and from JSON; a missing key reads back as an empty string, a
 * null field is left out of the output object, and the field carries no @Column annotation.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "indexNormalRequest")
public class IndexNormalRequest extends Model {

	public String user_ids;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			user_ids = rootJSONObj.optString("user_ids");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("user_ids", this.user_ids);
		return _rootSubItemObject;
	}
}
