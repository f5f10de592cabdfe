/*
 * Holds a user id and a list of medicine entries for the order submit page. Both are converted to
 * and from JSON, with each entry's own conversion handled by MedInfoInOrder.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitPageParamsRequest extends Model{
	public String user_ids;
	
	/**
	 * Initialized here, so it is never null, and fromJson adds to it.
	 */
	public ArrayList<OrderAddRequest.MedInfoInOrder> drugstore_medicine_list = new ArrayList<OrderAddRequest.MedInfoInOrder>();

	public void fromJson(JSONObject jsonObject)
	{
		if(jsonObject != null)
		{
			try {
				user_ids = jsonObject.optString("user_ids");
				JSONArray jMedsArray = jsonObject.optJSONArray("drugstore_medicine_list");
				if (jMedsArray != null) {
					// Entries are appended, so calling fromJson twice duplicates them; a
					// non-object element throws, which is caught and keeps the entries read before
					// it.
					for (int i = 0; i < jMedsArray.length(); i++) {
						JSONObject subItemObject = jMedsArray.getJSONObject(i);
						OrderAddRequest.MedInfoInOrder info = new OrderAddRequest.MedInfoInOrder();
						info.fromJson(subItemObject);
						drugstore_medicine_list.add(info);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject toJson() throws JSONException
	{
		JSONObject obj = new JSONObject();
		// A null user_ids is dropped from the output, while the medicine array is always written,
		// even when empty.
		obj.put("user_ids", user_ids);
		JSONArray array = new JSONArray();
		for (OrderAddRequest.MedInfoInOrder med : drugstore_medicine_list)
		{
			array.put(med.toJson());
		}
		obj.put("drugstore_medicine_list", array);
		return obj;
	}
}
