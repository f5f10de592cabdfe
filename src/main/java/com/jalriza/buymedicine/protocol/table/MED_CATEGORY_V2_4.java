/*
 * Maps one top-level category (id, title, icon path and sort key) to and from a flat JSON object
 * whose keys match the field names.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级分类：名称与图标
 */
@Table(name = "MED_CATEGORY_V2_4")
public class MED_CATEGORY_V2_4 extends Model {

	@Column(name = "ids")
	public String ids;

	@Column(name = "title")
	public String title;

	/**
	 * 图标的相对路径
	 */
	@Column(name = "content")
	public String content;

	@Column(name = "sort_key")
	public int sort_key;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		ids = jsonObject.optString("ids");
		title = jsonObject.optString("title");
		content = jsonObject.optString("content");
		// optInt gives 0 for a missing or non-numeric sort_key, so every such category ends up
		// with sort_key 0.
		sort_key = jsonObject.optInt("sort_key");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("ids", ids);
		localItemObject.put("title", title);
		localItemObject.put("content", content);
		localItemObject.put("sort_key", sort_key);
		return localItemObject;
	}
}
