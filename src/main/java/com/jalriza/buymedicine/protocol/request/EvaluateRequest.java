/*
 * Holds the five string values of an evaluation request, each mapped onto a JSON key and a table
 * column of the same name. fromJson overwrites every field, turning absent keys into empty
 * strings, and does nothing when given null; toJson writes the same key set and omits any field
 * that is null.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "evaluateRequest")
public class EvaluateRequest extends Model {

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "drugstore_ids")
	public String drugstore_ids;

	@Column(name = "order_ids")
	public String order_ids;
	
	@Column(name = "est_item1")
	public String est_item1;
	
	@Column(name = "est_item2")
	public String est_item2;

	/**
	 * A round trip through toJson and fromJson turns a null field into an empty string, because
	 * the omitted key is read back with optString.
	 */
	public void fromJson(JSONObject rootJSONObj) throws JSONException {
		if (rootJSONObj != null) {
			user_ids = rootJSONObj.optString("user_ids");
			drugstore_ids = rootJSONObj.optString("drugstore_ids");
			order_ids = rootJSONObj.optString("order_ids");
			est_item1 = rootJSONObj.optString("est_item1");
			est_item2 = rootJSONObj.optString("est_item2");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject _rootSubItemObject = new JSONObject();
		_rootSubItemObject.put("user_ids", this.user_ids);
		_rootSubItemObject.put("drugstore_ids", this.drugstore_ids);
		_rootSubItemObject.put("order_ids", this.order_ids);
		_rootSubItemObject.put("est_item1", this.est_item1);
		_rootSubItemObject.put("est_item2", this.est_item2);
		return _rootSubItemObject;
	}
}
