/*
 * Pairs a lenovo_key string with a category_id and maps both to JSON keys and table columns of the
 * same names. fromJson replaces both fields (an empty string for an absent key) unless the input
 * is null, and toJson writes them back, dropping null ones.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "lenovoRequest")
public class LenovoRequest extends Model {

	@Column(name = "lenovo_key")
	public String lenovo_key;
	
	@Column(name = "category_id")
	public String category_id;
	
	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			lenovo_key = rootJSONObj.optString("lenovo_key");
			category_id = rootJSONObj.optString("category_id");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("lenovo_key", this.lenovo_key);
		_rootSubItemObject.put("category_id", this.category_id);
		return _rootSubItemObject;
	}
}
