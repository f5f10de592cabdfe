/*
 * Holds a requested page number and page size, and converts them to and from JSON.
 */
package com.jalriza.buymedicine.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page a request asks for; PAGINATED is the reply's.
 */
@Table(name = "PAGINATION")
public class PAGINATION extends Model {
	@Column(name = "page")
	public int page;

	@Column(name = "count")
	public int count;

	/**
	 * A null object leaves both fields as they were. Missing keys read as 0 through optInt, so
	 * {"page":2} gives page 2 and count 0.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		page = jsonObject.optInt("page");
		count = jsonObject.optInt("count");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("page", page);
		localItemObject.put("count", count);
		return localItemObject;
	}
}
