/*
 * Maps a reply with a "status" object and a numeric "data" value onto two fields and writes them
 * back under the same keys.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "commNoDataResponse")
public class CommNoDataResponse extends Model {
	@Column(name = "status")
	public STATUS status;
    public long data;

	public void fromJson(JSONObject itemObject) throws JSONException {
		if (itemObject != null) {
			STATUS status = new STATUS();
			status.fromJson(itemObject.optJSONObject("status"));
			this.status = status;
			// optLong gives 0 when "data" is missing or not numeric.
			data = itemObject.optLong("data");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		if (status != null) localItemObject.put("status", status.toJson());
		// data is written even when it is 0.
		localItemObject.put("data", data);
		return localItemObject;
	}
}
