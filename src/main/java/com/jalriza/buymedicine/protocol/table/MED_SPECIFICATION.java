/*
 * Turns a JSON array of label and content objects into a list of SPECIFICATION_ITEM in array
 * order.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品说明书：按顺序排列的（标题，内容）条目
 */
public class MED_SPECIFICATION extends Model {

	public static class SPECIFICATION_ITEM {
		public String itemLabel;
		public String itemContent;
	}

	private List<SPECIFICATION_ITEM> specificationItems = new ArrayList<SPECIFICATION_ITEM>();

	/**
	 * Returns the held list itself, so changes the caller makes show up in this object.
	 */
	public List<SPECIFICATION_ITEM> getSpecificationItems() {
		return specificationItems;
	}

	public void fromJson(JSONArray array) throws JSONException {
		if (array == null) {
			return;
		}
		// Items are appended to what is already held; a non-object element throws after the
		// earlier items were added.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			SPECIFICATION_ITEM item = new SPECIFICATION_ITEM();
			item.itemLabel = o.optString("itemLabel");
			item.itemContent = o.optString("itemContent");
			specificationItems.add(item);
		}
	}
}
