/*
 * Keeps only the status of an order update reply. fromJson ignores every other key, and toJson
 * writes back just status, or an empty object when none was read.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="orderUpdateResponse")
public class OrderUpdateResponse extends Model {
	@Column(name = "status")
	public STATUS status;

	public OrderUpdateResponse(){
		super();
	}

	/**
	 * A null object leaves status as it was; otherwise a new STATUS is built even when the status
	 * key is missing.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			//status처리
			STATUS status = new STATUS();
			status.fromJson(jsonObject.optJSONObject("status"));
			this.status = status;
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		//status처리
		if (status != null) {
			localItemObject.put("status", status.toJson());
		}

		return localItemObject;
	}

}
