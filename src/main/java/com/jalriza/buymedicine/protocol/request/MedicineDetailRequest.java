/*
 * Holds a single ids value and mirrors it into a one-key JSON object; fromJson ignores a null
 * input and otherwise turns a missing key into an empty string.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "medicineDetailRequest")
public class MedicineDetailRequest extends Model {

	public String ids;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			ids = rootJSONObj.optString("ids");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("ids", this.ids);
		return _rootSubItemObject;
	}
}
