package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "evaluateResponse")
public class EvaluateResponse extends Model {
	@Column(name = "status")
	public STATUS status;

	/**
	 * Only the status envelope is read. A null argument leaves status unchanged; otherwise it is
	 * always replaced.
	 */
	public void fromJson(JSONObject itemObject) throws JSONException {
		if (itemObject != null) {
			STATUS status = new STATUS();
			status.fromJson(itemObject.optJSONObject("status"));
			this.status = status;
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		// Status is omitted when it is null.
		if (status != null) localItemObject.put("status", status.toJson());
		return localItemObject;
	}
}
