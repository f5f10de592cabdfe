/*
 * Holds a disease code, name and description with a paging block, stored under columns of the same
 * names and exchanged as JSON with matching keys. After fromJson runs on a non-null object,
 * pagination is never null, so toJson then always includes it.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "normaldiseaseRequest")
public class NormalDiseaseRequest extends Model {

	@Column(name = "code")
	public String code;

	@Column(name = "disease_name")
	public String disease_name;

	@Column(name = "disease_description")
	public String disease_description;

	public PAGINATION pagination;

	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			code = rootJSONObj.optString("code");
			disease_name = rootJSONObj.optString("disease_name");
			disease_description = rootJSONObj.optString("disease_description");
			if (pagination == null) {
				pagination = new PAGINATION();
			}
			// The nested object is passed even when it is absent, in which case
			// PAGINATION.fromJson receives null.
			pagination.fromJson(rootJSONObj.optJSONObject("pagination"));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("code", code);
		_rootSubItemObject.put("disease_name", disease_name);
		_rootSubItemObject.put("disease_description", disease_description);
		if (pagination != null) {
			_rootSubItemObject.put("pagination", pagination.toJson());
		}
		return _rootSubItemObject;
	}
}
