/*
 * Carries a user's comment together with user_ids, mapping both to same-named JSON keys in each
 * direction.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "suggestionRequest")
public class SuggestionRequest extends Model {
	@Column(name = "user_ids")
	public String user_ids;
	@Column(name = "comment")
	public String comment;

	/**
	 * Missing keys become empty strings, while a null obj leaves both fields untouched.
	 */
	public void fromJson(JSONObject obj) throws JSONException {
		if (obj != null) {
			user_ids = obj.optString("user_ids");
			comment = obj.optString("comment");
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("user_ids", user_ids);
		o.put("comment", comment);
		return o;
	}

}
