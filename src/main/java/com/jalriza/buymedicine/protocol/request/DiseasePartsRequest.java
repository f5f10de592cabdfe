/*
 * Describes a body-part query by position, sex and bodypart_spec_id, converted to and from JSON
 * under the same key names.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "diseasePartsRequest")
public class DiseasePartsRequest extends Model {

	@Column(name = "position")
	public String position;

	@Column(name = "sex")
	public String sex;

	@Column(name = "bodypart_spec_id")
	public String bodypart_spec_id;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		// All three values are read as strings, so a numeric position such as 2 becomes "2".
		position = jsonObject.optString("position");
		sex = jsonObject.optString("sex");
		bodypart_spec_id = jsonObject.optString("bodypart_spec_id");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		// Null values drop their keys from the output.
		localItemObject.put("position", position);
		localItemObject.put("sex", sex);
		localItemObject.put("bodypart_spec_id", bodypart_spec_id);

		return localItemObject;
	}

}
