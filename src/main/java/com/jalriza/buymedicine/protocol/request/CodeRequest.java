/*
 * Holds a code lookup with ids, code and code_dtl, each written and read under a JSON key equal to
 * its field name.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "codeRequest")
public class CodeRequest extends Model {
	@Column(name = "ids")
	public String ids;

	@Column(name = "code")
	public String code;

	@Column(name = "code_dtl")
	public String code_dtl;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}

		// After parsing a non-null object, these fields are never null; absent keys become empty
		// strings.
		ids = jsonObject.optString("ids");
		code = jsonObject.optString("code");
		code_dtl = jsonObject.optString("code_dtl");
	}

	public JSONObject toJson() throws JSONException {
		// Null fields are dropped from the body.
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("ids", ids);
		localItemObject.put("code", code);
		localItemObject.put("code_dtl", code_dtl);
		return localItemObject;
	}

}
