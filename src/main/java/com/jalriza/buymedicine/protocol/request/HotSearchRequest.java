/*
 * Represents a request with no parameters: fromJson reads nothing, and toJson always yields a new
 * empty JSON object.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchRequest extends Model {

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		return _rootSubItemObject;
	}
}
