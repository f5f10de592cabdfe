/*
 * Identifies an order to update by its order, drugstore and user ids, stored as columns and
 * exchanged as JSON under the same three key names. fromJson replaces all three (an empty string
 * for each absent key) and skips a null input; toJson omits any field that is null.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "orderUpdateRequest")
public class OrderUpdateRequest extends Model {

	@Column(name = "order_ids")
	public String order_ids;

	@Column(name = "drugstore_ids")
	public String drugstore_ids;

	@Column(name = "user_ids")
	public String user_ids;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			order_ids = rootJSONObj.optString("order_ids");
			drugstore_ids = rootJSONObj.optString("drugstore_ids");
			user_ids = rootJSONObj.optString("user_ids");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("order_ids", this.order_ids);
		_rootSubItemObject.put("drugstore_ids", this.drugstore_ids);
		_rootSubItemObject.put("user_ids", this.user_ids);
		return _rootSubItemObject;
	}
}
