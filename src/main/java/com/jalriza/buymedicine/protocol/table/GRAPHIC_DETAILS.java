/*
 * Holds one image-and-text entry of a medicine's detail view, with its id, and maps it to and from
 * a flat JSON object with the same keys.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品图文详情：一张图片及其说明
 */
@Table(name = "GRAPHIC_DETAILS")
public class GRAPHIC_DETAILS extends Model {

	@Column(name = "ids")
	public String ids;

	@Column(name = "pic")
	public String pic;

	@Column(name = "content")
	public String content;

	/**
	 * Null input leaves the fields unchanged; absent keys become empty strings through optString.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		ids = jsonObject.optString("ids");
		pic = jsonObject.optString("pic");
		content = jsonObject.optString("content");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("ids", ids);
		localItemObject.put("pic", pic);
		localItemObject.put("content", content);
		return localItemObject;
	}
}
