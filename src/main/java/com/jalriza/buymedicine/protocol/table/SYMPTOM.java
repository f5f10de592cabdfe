/*
 * A symptom entry whose fields are all strings: name, comment, position, sex, body-part id and
 * delete flag. It is persisted in the SYMPTOM table and is Serializable with a fixed
 * serialVersionUID. fromJson and toJson map every field to a JSON key of the same name.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "SYMPTOM")
public class SYMPTOM extends Model implements Serializable {

	private static final long serialVersionUID = -5211108008209687653L;

	@Column(name = "ids")
	public String ids;

	@Column(name = "symptom_nm")
	public String symptom_nm;

	@Column(name = "comment")
	public String comment;

	@Column(name = "position")
	public String position;

	@Column(name = "sex")
	public String sex;

	@Column(name = "bodypart_spec_id")
	public String bodypart_spec_id;

	@Column(name = "delete_flag")
	public String delete_flag;

	/**
	 * A null input changes nothing. Each missing key becomes an empty string, so a symptom filled
	 * here has no null fields.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			ids = jsonObject.optString("ids");
			symptom_nm = jsonObject.optString("symptom_nm");
			comment = jsonObject.optString("comment");
			position = jsonObject.optString("position");
			sex = jsonObject.optString("sex");
			bodypart_spec_id = jsonObject.optString("bodypart_spec_id");
			delete_flag = jsonObject.optString("delete_flag");
		}
	}

	/**
	 * A null field, possible only on an instance not filled by fromJson, is dropped from the
	 * output by org.json's put.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray array = new JSONArray();
		localItemObject.put("ids", ids);
		localItemObject.put("symptom_nm", symptom_nm);
		localItemObject.put("comment", comment);
		localItemObject.put("position", position);
		localItemObject.put("sex", sex);
		localItemObject.put("bodypart_spec_id", bodypart_spec_id);
		localItemObject.put("delete_flag", delete_flag);
		return localItemObject;
	}
}
