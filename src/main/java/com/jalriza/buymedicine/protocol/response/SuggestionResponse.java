/*
 * Holds only the status of a suggestion reply, reading it from and writing it to the status key;
 * any other keys in the reply are dropped.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name="suggestionResponse")
public class SuggestionResponse extends Model {
	@Column(name = "status")
	public STATUS status;

	public SuggestionResponse(){
		super();
	}

	/**
	 * Null input is ignored; a missing status key still yields a fresh STATUS, built from null.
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
