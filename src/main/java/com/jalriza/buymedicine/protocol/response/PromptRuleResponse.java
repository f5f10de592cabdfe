/*
 * Parses a reply holding a status and an array of prompt rules, and writes the same shape back.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.table.PROMPT_RULE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Prompt rule response: status and the rules in the data array.
 */
@Table(name = "PromptRuleResponse")
public class PromptRuleResponse extends Model {
	@Column(name = "status")
	public STATUS status;

	@Column(name = "data")
	public List<PROMPT_RULE> data = new ArrayList<PROMPT_RULE>();

	/**
	 * Rules are appended to data without clearing it first, so parsing twice into one instance
	 * lists the rules of both replies; a missing data array adds nothing.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			STATUS status = new STATUS();
			status.fromJson(jsonObject.optJSONObject("status"));
			this.status = status;

			JSONArray itemArray = jsonObject.optJSONArray("data");
			if (itemArray != null) {
				for (int i = 0; i < itemArray.length(); i++) {
					PROMPT_RULE item = new PROMPT_RULE();
					// getJSONObject throws if an element is not an object, and the rules added
					// before it stay in data.
					item.fromJson(itemArray.getJSONObject(i));
					data.add(item);
				}
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		if (status != null) {
			localItemObject.put("status", status.toJson());
		}
		// Unlike status, data is always written, as an empty array when no rules are held.
		JSONArray itemJSONArray = new JSONArray();
		for (PROMPT_RULE item : data) {
			itemJSONArray.put(item.toJson());
		}
		localItemObject.put("data", itemJSONArray);
		return localItemObject;
	}
}
