/*
 * Reads a category list reply into a status, a firstTypeName string and MED_CATEGORY items sorted
 * by sort_key, and writes them back. fromJson appends to the list the constructor made and then
 * sorts it, and toJson emits the list in that sorted order.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedCategoryResponse extends Model {	
	public STATUS status;	
	public String firstTypeName;
	/**
	 * Never null after construction, which the loop in toJson relies on.
	 */
	public ArrayList<MED_CATEGORY> data;



	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			//status처리
			STATUS status = new STATUS();
			status.fromJson(jsonObject.optJSONObject("status"));
			this.status = status;

			//firstTypeName처리
			firstTypeName = jsonObject.optString("firstTypeName");

			//data처리
			JSONArray subItemArray = jsonObject.optJSONArray("data");
			if (subItemArray != null) {
				for(int i = 0; i < subItemArray.length(); i++) {
					JSONObject subItemObject = subItemArray.getJSONObject(i);
					MED_CATEGORY subItem = new MED_CATEGORY();
					subItem.fromJson(subItemObject);
					// Items are appended to whatever the list already holds, so a second fromJson
					// call keeps the first call's entries.
					data.add(subItem);
				}

				sort();
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jObject = new JSONObject();

		//status처리
		if (status != null)
			jObject.put("status", status.toJson());

		//data처리
		jObject.put("firstTypeName",this.firstTypeName);
		JSONArray itemJSONArray = new JSONArray();
		for (MED_CATEGORY item : data)
			itemJSONArray.put(item.toJson());
		jObject.put("data", itemJSONArray);


		return jObject;
	}

	/** sort_key값을 비교하여 정렬*/
	private void sort() {
		// Sorts ascending by sort_key, so keys 3, 1, 2 become 1, 2, 3. Collections.sort is stable,
		// so equal keys keep their reply order.
		if (data != null)
			Collections.sort(data, new Comparator<MED_CATEGORY>() {
				@Override
				public int compare(MED_CATEGORY lhs, MED_CATEGORY rhs) {
					return lhs.sort_key - rhs.sort_key;
				}
			});
	}


	public MedCategoryResponse(){
		data = new ArrayList<MED_CATEGORY>();
	}
}
