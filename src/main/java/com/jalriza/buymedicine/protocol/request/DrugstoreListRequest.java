/*
 * Holds one order_ids string and converts it to and from a single-key JSON object; reading a
 * missing key yields an empty string, and writing a null field leaves the key out.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "drugstoreListRequest")
public class DrugstoreListRequest extends Model{
	@Column(name = "order_ids")
	public String order_ids;
	
	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			order_ids = rootJSONObj.optString("order_ids");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("order_ids", order_ids);
		return _rootSubItemObject;
	}
}
