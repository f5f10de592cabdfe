/*
 * Stores three image address strings for one photo in the PHOTO table and copies them to and from
 * JSON keys of the same names. A null input to fromJson changes nothing, and absent keys become
 * empty strings.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PHOTO")
public class PHOTO extends Model {

	@Column(name = "small")
	public String small;

	@Column(name = "thumb")
	public String thumb;

	@Column(name = "url")
	public String url;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			small = jsonObject.optString("small");
			thumb = jsonObject.optString("thumb");
			url = jsonObject.optString("url");
		}
	}

	/**
	 * Null fields are left out of the result, because org.json's put removes a key given null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray array = new JSONArray();

		localItemObject.put("small", small);
		localItemObject.put("thumb", thumb);
		localItemObject.put("url", url);
		return localItemObject;
	}
}
