/*
 * Carries user_ids, province and city for a request and converts them to and from a flat JSON
 * object; a null input to fromJson leaves the fields untouched.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "homeRequest")
public class HomeRequest extends Model {

	public String user_ids;
	
	public String province;
	
	public String city;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			user_ids = rootJSONObj.optString("user_ids");
			province = rootJSONObj.optString("province");
			city = rootJSONObj.optString("city");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("user_ids", this.user_ids);
		_rootSubItemObject.put("province", this.province);
		_rootSubItemObject.put("city", this.city);
		return _rootSubItemObject;
	}
}
