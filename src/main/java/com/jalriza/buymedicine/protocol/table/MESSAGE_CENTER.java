/*
 * Parses a paged message list from a response whose payload sits under a "data" object, keeping
 * the paging counters and one Message per list entry. fromJson returns without changes unless data
 * is an object. toJson writes the counters and a "list" array at the top level, with no data
 * wrapper.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "MESSAGE_CENTER")
public class MESSAGE_CENTER extends Model {

	@Column(name = "pageSize")
	public int pageSize;

	@Column(name = "pageNumber")
	public int pageNumber;

	@Column(name = "totalRow")
	public int totalRow;

	@Column(name = "totalPage")
	public int totalPage;

	@Column(name = "message")
	public List<Message> message = new ArrayList<Message>();

	public MESSAGE_CENTER() {
	}

	public void fromJson(JSONObject json) throws JSONException {

		if (json == null || json.optJSONObject("data") == null) {
			return;
		}
		// Each counter is taken from data only when the same key is absent or null at the top
		// level. If the top level has it, the field is left as it was, which is 0 on a new object.
		if (json.isNull("pageSize")) {
			pageSize = json.optJSONObject("data").optInt("pageSize");
		}
		if (json.isNull("pageNumber")) {
			pageNumber = json.optJSONObject("data").optInt("pageNumber");
		}
		if (json.isNull("totalRow")) {
			totalRow = json.optJSONObject("data").optInt("totalRow");
		}
		if (json.isNull("totalPage")) {
			totalPage = json.optJSONObject("data").optInt("totalPage");
		}

		JSONArray array = json.optJSONObject("data").optJSONArray("list");

		// Entries are appended to message, so parsing into a reused object keeps earlier messages.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Message subItem = new Message();
				JSONObject subItemObject = array.getJSONObject(i);
				subItem.fromJson(subItemObject);
				message.add(subItem);
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();
		localItemObject.put("pageSize", pageSize);
		localItemObject.put("pageNumber", pageNumber);
		localItemObject.put("totalRow", totalRow);
		localItemObject.put("totalPage", totalPage);

		for (int i = 0; i < message.size(); i++) {
			Message itemData = message.get(i);
			JSONObject itemJSONObject = itemData.toJson();
			itemJSONArray.put(itemJSONObject);
		}

		localItemObject.put("list", itemJSONArray);
		return localItemObject;
	}
}
