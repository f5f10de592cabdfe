/*
 * Holds one message-center entry, stored in the ListMessage table and mapped to and from JSON
 * under keys identical to its columns. MESSAGE_CENTER builds one per list entry through fromJson,
 * where absent keys become "". isread is kept as the raw string received rather than a boolean.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ListMessage")
public class Message extends Model implements Serializable {

	@Column(name = "ids")
	public String ids;

	@Column(name = "title")
	public String title;

	@Column(name = "content")
	public String content;

	@Column(name = "isread")
	public String isread;

	@Column(name = "time")
	public String time;

	public Message() {
	}

	public void fromJson(JSONObject json) throws JSONException {

		if (json == null) {
			return;
		}

		ids = json.optString("ids");
		title = json.optString("title");
		content = json.optString("content");
		isread = json.optString("isread");
		time = json.optString("time");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("ids", ids);
		localItemObject.put("title", title);
		localItemObject.put("content", content);
		localItemObject.put("isread", isread);
		localItemObject.put("time", time);
		return localItemObject;
	}
}
