/*
 * Maps a paging summary of four integers between JSON and fields. As an activeandroid Model, its
 * total, more, count and currPageNo columns can be stored in the PAGINATED table.
 */
package com.jalriza.buymedicine.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PAGINATED")
public class PAGINATED extends Model {
	@Column(name = "total")
	public int total;

	@Column(name = "more")
	public int more;

	@Column(name = "count")
	public int count;

	@Column(name = "currPageNo")
	public int currPageNo;

	/**
	 * A null object returns early and keeps the earlier values; missing or non-numeric keys read
	 * as 0 through optInt.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		total = jsonObject.optInt("total");
		more = jsonObject.optInt("more");
		count = jsonObject.optInt("count");
		currPageNo = jsonObject.optInt("currPageNo");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		localItemObject.put("total", total);
		localItemObject.put("more", more);
		localItemObject.put("count", count);
		localItemObject.put("currPageNo", currPageNo);
		return localItemObject;
	}
}
