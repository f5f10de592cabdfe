/*
 * Holds a category type id, an optional city and an optional paging block. The typeId field is
 * read from and written to the key type_id, so the JSON name differs from the Java name.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

public class MedCategoryRequest extends Model {

	public String typeId;

	/**
	 * 城市，只有取一级分类时带
	 */
	public String city;

	public PAGINATION pagination;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			typeId = rootJSONObj.optString("type_id");
			city = rootJSONObj.optString("city");
			JSONObject paginationJson = rootJSONObj.optJSONObject("pagination");
			// A PAGINATION is created only when the input has a pagination object; an existing one
			// is reused, and it then receives null if the input has none.
			if (pagination == null && paginationJson != null) {
				pagination = new PAGINATION();
			}
			if (pagination != null) {
				pagination.fromJson(paginationJson);
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("type_id", this.typeId);
		_rootSubItemObject.put("city", this.city);
		if (pagination != null) {
			_rootSubItemObject.put("pagination", this.pagination.toJson());
		}
		return _rootSubItemObject;
	}
}
