/*
 * Parses the medicine detail reply into a status and a MEDICINE, and can write them back as JSON.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.MEDICINE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Medicine detail response: status and the medicine in data.
 */
@Table(name = "MedicineDetailResponse")
public class MedicineDetailResponse extends Model {
	@Column(name = "status")
	public STATUS status;

	@Column(name = "data")
	public MEDICINE data;

	/**
	 * A null object changes nothing. Otherwise both fields are replaced with new objects, so data
	 * is non-null even when the reply lacks a data object.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			STATUS status = new STATUS();
			status.fromJson(jsonObject.optJSONObject("status"));
			this.status = status;

			data = new MEDICINE();
			data.fromJson(jsonObject.optJSONObject("data"));
		}
	}

	/**
	 * Null fields are left out rather than written as JSON null, so a fresh instance serialises to
	 * {}.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		if (status != null) {
			localItemObject.put("status", status.toJson());
		}
		if (data != null) {
			localItemObject.put("data", data.toJson());
		}
		return localItemObject;
	}
}
