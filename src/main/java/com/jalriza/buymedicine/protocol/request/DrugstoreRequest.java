/*
 * Wraps a single ids value for a request body: fromJson copies the ids key (an empty string when
 * it is absent, and nothing at all when the object is null), and toJson emits it back under the
 * same key.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "drugstoreRequest")
public class DrugstoreRequest extends Model {

	@Column(name = "ids")
	public String ids;
	
	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			ids = rootJSONObj.optString("ids");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("ids", ids);
		return _rootSubItemObject;
	}
}
