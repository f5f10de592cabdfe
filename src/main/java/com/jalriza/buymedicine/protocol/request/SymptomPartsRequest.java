/*
 * Describes a symptom lookup by position, sex and bodypart_spec_id with paging, converting the
 * three strings and the nested pagination to and from JSON.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "symptomPartsRequest")
public class SymptomPartsRequest extends Model {

	@Column(name = "position")
	public String position;

	@Column(name = "sex")
	public String sex;

	@Column(name = "bodypart_spec_id")
	public String bodypart_spec_id;

	/**
	 * 分页信息
	 */
	public PAGINATION pagination = new PAGINATION();

	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			position = obj.optString("position");
			sex = obj.optString("sex");
			bodypart_spec_id = obj.optString("bodypart_spec_id");
			// Fills the existing pagination instance in place rather than replacing it, so
			// pagination must be non-null here; a missing key passes null to PAGINATION.fromJson.
			pagination.fromJson(obj.optJSONObject("pagination"));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("position", position);
		o.put("sex", sex);
		o.put("bodypart_spec_id", bodypart_spec_id);

		// If pagination was set to null, the output simply lacks this key.
		if (pagination != null)
			o.put("pagination", pagination.toJson());

		return o;
	}

}
