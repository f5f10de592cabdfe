/*
 * Holds one disease code entry, stored in the CODE table, together with a list of DISEASE entries
 * read from its diseaselist array. fromJson copies the scalar keys, turning absent ones into "",
 * then parses each array element with DISEASE.fromJson. toJson writes the scalars and serializes
 * the list back under the same key.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CODE")
public class NORMAL_DISEASE extends Model {

	@Column(name = "ids")
	public String ids;

	@Column(name = "code")
	public String code;

	@Column(name = "code_nm")
	public String code_nm;

	@Column(name = "code_dtl")
	public String code_dtl;

	@Column(name = "code_dtl_nm")
	public String code_dtl_nm;

	@Column(name = "comment")
	public String comment;
	/**
	 * diseaseList is not a column, so the nested entries exist only in memory and in JSON.
	 */
	public ArrayList<DISEASE> diseaseList = new ArrayList<DISEASE>();

	public NORMAL_DISEASE() {
	}

	public void fromJson(JSONObject json) throws JSONException {

		if (json == null) {
			return;
		}

		ids = json.optString("ids");
		code = json.optString("code");
		code_nm = json.optString("code_nm");
		code_dtl = json.optString("code_dtl");
		code_dtl_nm = json.optString("code_dtl_nm");
		comment = json.optString("comment");

		JSONArray array = json.optJSONArray("diseaselist");
		// Entries are appended, so reusing an object for a second fromJson keeps the earlier ones.
		// getJSONObject throws JSONException on a non-object element.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				DISEASE list = new DISEASE();
				list.fromJson(item);
				diseaseList.add(list);
			}
		}

	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();
		localItemObject.put("ids", ids);
		localItemObject.put("code", code);
		localItemObject.put("code_nm", code_nm);
		localItemObject.put("code_dtl", code_dtl);
		localItemObject.put("code_dtl_nm", code_dtl_nm);
		localItemObject.put("comment", comment);
		// The diseaselist array is always written, and it is empty when the list is.
		for (int i = 0; i < diseaseList.size(); i++) {
			itemJSONArray.put(diseaseList.get(i).toJson());
		}
		localItemObject.put("diseaselist", itemJSONArray);
		return localItemObject;
	}
}
