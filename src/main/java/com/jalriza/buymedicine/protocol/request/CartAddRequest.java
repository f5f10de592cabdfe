/*
 * Builds the body for adding a medicine to a cart: medicine ids, user ids and a quantity, read
 * back by fromJson under the same keys.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "cartAddRequest")
public class CartAddRequest extends Model{
	
	public String medicine_ids;		//药品IDS
	public String user_ids;			//用户IDS
	public int medicine_qty;			//购买数量
	
	public void fromJson(JSONObject jsonObject) throws JSONException{
		if (jsonObject == null) {
			return;
		}
		medicine_ids = jsonObject.optString("medicine_ids");
		user_ids = jsonObject.optString("user_ids");
		// A missing or non-numeric medicine_qty becomes 0.
		medicine_qty = jsonObject.optInt("medicine_qty");
	}
		
	public JSONObject toJson() throws JSONException{
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("medicine_ids", medicine_ids);
		localItemObject.put("user_ids", user_ids);
		// The quantity goes out as a JSON number, not a string.
		localItemObject.put("medicine_qty", medicine_qty);
		return localItemObject;
	}
	
}
