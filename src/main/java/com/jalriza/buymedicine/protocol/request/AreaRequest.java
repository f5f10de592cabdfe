/*
 * Carries the city for an area request and converts that one field to and from JSON under the key
 * city.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "codeRequest")
public class AreaRequest extends Model {
	@Column(name = "city")
	public String city;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		// A missing key yields an empty string, not null.
		city = jsonObject.optString("city");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("city", city);
		return localItemObject;
	}
}
