/*
 * Holds one search keyword and maps it to and from a JSON object under the key "keyword".
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class LenovoSearchRequest extends Model{
	@Column(name = "keyword")
	public String keyword;

	public  void fromJson(JSONObject jsonObject) throws JSONException
	{
		if (jsonObject != null) {
			// A missing key gives optString's default instead of null; a null object leaves
			// keyword unchanged.
			keyword = jsonObject.optString("keyword");
		}
	}
	
	public  JSONObject toJson() throws JSONException
	{
		JSONObject localItemObject = new JSONObject();
		// org.json drops a key put with a null value, so a null keyword yields an object without
		// "keyword".
		localItemObject.put("keyword", keyword);
		return localItemObject;
	}

}
