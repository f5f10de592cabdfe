/*
 * Carries the disease fields and a paging block between JSON and object fields: fromJson copies
 * the three string keys and hands the nested pagination object to the PAGINATION instance, and
 * toJson writes them back under the same key names. Absent string keys arrive as empty strings,
 * and a null input changes nothing.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "diseaseRequest")
public class DiseaseRequest extends Model {

	@Column(name = "disease_com_id")
	public String disease_com_id;
	
	@Column(name = "disease_name")
	public String disease_name;

	@Column(name = "introduction")
	public String introduction;

	/**
	 * Created eagerly, so fromJson can call into it without a null check; it receives null when
	 * the input has no pagination object.
	 */
	public PAGINATION pagination = new PAGINATION();

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			disease_com_id = rootJSONObj.optString("disease_com_id");
			disease_name = rootJSONObj.optString("disease_name");
			introduction = rootJSONObj.optString("introduction");
			pagination.fromJson(rootJSONObj.optJSONObject("pagination"));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("disease_com_id", disease_com_id);
		_rootSubItemObject.put("disease_name", disease_name);
		_rootSubItemObject.put("introduction", introduction);
		if (pagination != null) {
			_rootSubItemObject.put("pagination", pagination.toJson());
		}
		return _rootSubItemObject;
	}
}
