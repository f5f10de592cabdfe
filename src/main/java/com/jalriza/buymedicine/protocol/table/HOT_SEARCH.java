/*
 * Holds one hot-search record as an ActiveAndroid row and copies it to and from JSON under the
 * same key names as its columns. fromJson ignores a null object and sets absent keys to "" for
 * strings and 0 for ints, so a partial payload overwrites every field. toJson puts each field
 * back, and org.json drops any key whose value is null, so string fields that are still null are
 * left out.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "HOT_SEARCH")
public class HOT_SEARCH extends Model {

	@Column(name = "create_date")
	public String create_date;

	@Column(name = "status")
	public int status;

	@Column(name = "ids")
	public int ids;

	@Column(name = "sort_key")
	public int sort_key;

	@Column(name = "update_date")
	public String update_date;

	@Column(name = "hotword")
	public String hotword;

	@Column(name = "create_user_id")
	public String create_user_id;

	@Column(name = "update_user_id")
	public String update_user_id;

	public HOT_SEARCH() {
	}

	public void fromJson(JSONObject json) throws JSONException {

		if (json == null) {
			return;
		}

		create_date = json.optString("create_date");
		status = json.optInt("status");
		ids = json.optInt("ids");
		sort_key = json.optInt("sort_key");
		update_date = json.optString("update_date");
		hotword = json.optString("hotword");
		create_user_id = json.optString("create_user_id");
		update_user_id = json.optString("update_user_id");

	}

	/**
	 * The output keys match what fromJson reads, so toJson followed by fromJson restores the
	 * numeric fields and any non-null strings.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject toJson = new JSONObject();
		toJson.put("create_date", create_date);
		toJson.put("status", status);
		toJson.put("ids", ids);
		toJson.put("sort_key", sort_key);
		toJson.put("update_date", update_date);
		toJson.put("hotword", hotword);
		toJson.put("create_user_id", create_user_id);
		toJson.put("update_user_id", update_user_id);
		return toJson;
	}
}
