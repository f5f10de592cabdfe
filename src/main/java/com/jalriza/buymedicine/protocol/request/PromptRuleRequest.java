/*
 * Holds four string values, medicine_type, is_mhj, is_tg and isPage, each stored in a column and
 * exchanged under a JSON key of the same name. fromJson ignores a null input and otherwise sets
 * every field, with absent keys becoming empty strings; toJson writes the fields back and omits
 * null ones.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "PromptRuleRequest")
public class PromptRuleRequest extends Model{
	
	@Column(name = "medicine_type")
	public String medicine_type;
	@Column(name = "is_mhj")
	public String is_mhj;
	@Column(name = "is_tg")
	public String is_tg;
	@Column(name = "isPage")
	public String isPage;
	
	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			this.medicine_type = rootJSONObj.optString("medicine_type");
			this.is_mhj = rootJSONObj.optString("is_mhj");
			this.is_tg = rootJSONObj.optString("is_tg");
			this.isPage = rootJSONObj.optString("isPage");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("medicine_type", this.medicine_type);
		_rootSubItemObject.put("is_mhj", this.is_mhj);
		_rootSubItemObject.put("is_tg", this.is_tg);
		_rootSubItemObject.put("isPage", this.isPage);
		return _rootSubItemObject;
	}
	
}
