/*
 * Holds a paged, filtered and sorted medicine search and converts it to and from JSON, passing the
 * nested pagination and filter objects to their own fromJson and toJson.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "searchRequest")
public class SearchRequest extends Model{
	@Column(name = "pagination")
	public PAGINATION pagination;
	
	@Column(name = "filter")
	public MedicineSearchRequest filter;

	@Column(name = "sort")
	public int sort = 0;


	/**
	 * Always installs new PAGINATION and MedicineSearchRequest objects, even when their keys are
	 * absent, in which case each receives null from optJSONObject; a missing sort becomes 0.
	 */
	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			PAGINATION p = new PAGINATION();
			p.fromJson(obj.optJSONObject("pagination"));
			pagination = p;
			MedicineSearchRequest searchRequest = new MedicineSearchRequest();
            searchRequest.fromJson(obj.optJSONObject("filter"));
            filter = searchRequest;
            sort = obj.optInt("sort");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		JSONArray arr = new JSONArray();
		if (pagination != null)
			o.put("pagination", pagination.toJson());

		if (filter != null)
			o.put("filter", filter.toJson());

		// Only negative values are left out, so the default 0 is sent; for example sort = -1
		// yields no sort key.
		if (sort >= 0)
			o.put("sort", sort);

		return o;
	}
}
