/*
 * Carries an order id in JSON: toJson writes orderId under the key order_ids, so the JSON name
 * differs from the field, and leaves the key out when orderId is null.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPicUploadRequest extends Model {

	public String orderId;//订单ID

	public void formJson(JSONObject jObj) throws JSONException {
		
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("order_ids", this.orderId);
		return jObj;
	}
	
}
