/*
 * Reads a medicine search reply into a status, a list of MEDICINE items and PAGINATED paging data,
 * and writes the same three keys back. The constructor creates the list and fromJson fills it in
 * reply order. status and paginated are annotated as columns, but the list is not.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name="medicineSearchResponse")
public class MedicineSearchResponse extends Model {
	@Column(name = "status")
	public STATUS status;
	public ArrayList<MEDICINE> data;
	@Column(name = "paginated")
	public PAGINATED paginated;

	public MedicineSearchResponse(){
		super();
		data = new ArrayList<MEDICINE>();
	}

	/**
	 * A null object leaves every field as it was. Otherwise status and paginated are always
	 * replaced, built from null when their keys are missing, while items are appended only when
	 * data is an array.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			//status처리
			STATUS status = new STATUS();
			status.fromJson(jsonObject.optJSONObject("status"));
			this.status = status;

			//data처리
			JSONArray itemArray = jsonObject.optJSONArray("data");
			if (itemArray != null) {
				for(int i = 0; i < itemArray.length(); i++) {
					JSONObject subItemObject = itemArray.getJSONObject(i);
					MEDICINE subItem = new MEDICINE();
					subItem.fromJson(subItemObject);
					data.add(subItem);
				}
			}

			//paginated처리
			PAGINATED paginated = new PAGINATED();
			paginated.fromJson(jsonObject.optJSONObject("paginated"));
			this.paginated = paginated;
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		//status처리
		if (status != null) {
			localItemObject.put("status", status.toJson());
		}

		//data처리
		if (data != null) {
			for(int i = 0; i < data.size(); i++) {
				MEDICINE item = data.get(i);
				itemJSONArray.put(item.toJson());
			}

			localItemObject.put("data", itemJSONArray);
		}

		// Runs whatever the branch above did, so data is present in every output, as an empty
		// array when the list is null or empty.
		localItemObject.put("data", itemJSONArray);

		//paginated처리
		if(paginated != null) {
			localItemObject.put("paginated", paginated.toJson());
		}

		return localItemObject;
	}
}
