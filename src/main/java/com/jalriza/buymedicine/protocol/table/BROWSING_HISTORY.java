/*
 * Records that a user viewed a medicine, kept in the BROWSING_HISTORY table under a unique ids
 * built from the user and the medicine.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "BROWSING_HISTORY" )
public class BROWSING_HISTORY extends Model {

	@Column(name = "ids", unique = true)
	public String ids;
	
	@Column(name = "user_ids")
	public String user_ids;
	
	@Column(name = "medicine")
	public MEDICINE  medicine;
	
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			user_ids = jsonObject.optString("user_id");
			medicine = new MEDICINE();
			medicine.fromJson(jsonObject.optJSONObject("medicine"));
			// The unique key is plain concatenation with no separator, so user "12" and
			// store_medi_ids "345" give "12345". It must run after medicine is filled.
			this.ids = user_ids + medicine.store_medi_ids;
		}
	}
	
	/**
	 * ids is not written here, because fromJson rebuilds it from user_id and the medicine.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_id", user_ids);
		jsonObject.put("medicine", medicine.toJson());
		return jsonObject;
	}
}
