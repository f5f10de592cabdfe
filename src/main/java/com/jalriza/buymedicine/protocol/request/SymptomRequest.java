/*
 * Requests symptoms by a symptom_ids string with optional paging, converting both to and from
 * JSON.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "symptomRequest")
public class SymptomRequest extends Model {

	public PAGINATION pagination;

	@Column(name = "symptom_ids")
	public String symptom_ids;

	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			symptom_ids = obj.optString("symptom_ids");
			// Creates pagination only when none exists and otherwise refills the existing
			// instance, so repeated fromJson calls reuse one object.
			if (pagination == null)
				pagination = new PAGINATION();
			pagination.fromJson(obj.optJSONObject("pagination"));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("symptom_ids", symptom_ids);

		// A request built by hand without pagination omits this key.
		if (pagination != null)
			o.put("pagination", pagination.toJson());

		return o;
	}

}
