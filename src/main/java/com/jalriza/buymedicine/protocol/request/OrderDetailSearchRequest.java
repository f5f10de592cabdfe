/*
 * Holds an ids value and copies it to and from a one-key JSON object; a null input to fromJson
 * changes nothing, and a missing key becomes an empty string.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "orderDetailSearchRequest")
public class OrderDetailSearchRequest extends Model {
	
	@Column(name = "ids")
	public String ids;//订单ID
	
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
