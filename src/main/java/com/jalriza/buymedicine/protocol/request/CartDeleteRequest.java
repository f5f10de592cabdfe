/*
 * Lists the cart entries to delete for one user, converting a string id list and user_ids to and
 * from JSON.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "cartDeleteRequest")
public class CartDeleteRequest extends Model{
	
	public List<String> idslist = new ArrayList<String>();	//购物车IDS
	public String user_ids;		//用户IDS
	
	public void fromJson(JSONObject jsonObject) throws JSONException{
		if (jsonObject == null) {
			return;
		}
		// Entries are appended to whatever idslist already holds; parsing the same object twice
		// leaves each id in the list twice.
		JSONArray medicineIdList = jsonObject.optJSONArray("idslist");
		if (null != medicineIdList) {
			for (int i = 0; i < medicineIdList.length(); i++) {
				idslist.add(medicineIdList.getString(i));
			}
		}
		user_ids = jsonObject.optString("user_ids");
	}
	
	public JSONObject toJson() throws JSONException{
		JSONObject localItemObject = new JSONObject();
		// An empty list still sends an empty idslist array rather than omitting the key.
		JSONArray localJsonArray = new JSONArray();
		for(int i=0;i<idslist.size();i++){
			localJsonArray.put(idslist.get(i));
		}
		localItemObject.put("idslist", localJsonArray);
		localItemObject.put("user_ids", user_ids);
		return localItemObject;
	}
}
