/*
 * Represents a medicine category and its child categories as an ActiveAndroid row plus an
 * in-memory tree. fromJson reads one node, recurses into each thirdtypelist entry and then sorts
 * the children by sort_key, and toJson writes the tree back recursively. The output can be parsed
 * again because toJson emits "id" and "type_name" and fromJson falls back to those keys.
 */
package com.jalriza.buymedicine.protocol.table;

import android.content.Context;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "MED_CATEGORY")
public class MED_CATEGORY extends Model implements Serializable {

	@Column(name = "ids", unique = true)
	public String ids;

	@Column(name = "sort_key")
	public int sort_key;

	@Column(name = "type_name")
	public String type_name;

	@Column(name = "type_pinyin")
	public String type_pinyin;

	/**
	 * check and subCategory have no column, so only JSON carries them.
	 */
	public boolean check;

	public List<MED_CATEGORY> subCategory = new ArrayList<MED_CATEGORY>();

	public MED_CATEGORY() {
	}

	public void fromJson(JSONObject json) throws JSONException {

		if (json == null)
			return;

		// The "ids" key wins when present; otherwise "id" is used, which is the key toJson writes.
		ids = json.has("ids") ? json.optString("ids") : json.optString("id");
		check = json.isNull("check") ? false : json.optBoolean("check");
		sort_key = json.optInt("sort_key");
		// The display name is read from the "title" key, or from "type_name" as written by toJson.
		type_name = json.has("title") ? json.optString("title") : json.optString("type_name");
		type_pinyin = json.optString("type_pinyin");
		// subCategory
		JSONArray array = json.optJSONArray("thirdtypelist");
		// Children are appended, so a second fromJson call on the same object adds to the list
		// instead of replacing it.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObj = array.getJSONObject(i);
				MED_CATEGORY category = new MED_CATEGORY();
				category.fromJson(jObj);
				subCategory.add(category);
			}

			sort();
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("id", ids);
		jObj.put("check", check);
		jObj.put("sort_key", sort_key);
		jObj.put("type_name", type_name);
		jObj.put("type_pinyin", type_pinyin);
		if (subCategory != null) {
			JSONArray itemJSONArray = new JSONArray();
			for (int i = 0; i < subCategory.size(); i++) {
				MED_CATEGORY itemData = subCategory.get(i);
				JSONObject itemJSONObject = itemData.toJson();
				itemJSONArray.put(itemJSONObject);
			}
			jObj.put("thirdtypelist", itemJSONArray);
		}
		return jObj;
	}

	/**
	 * 购物车"去逛逛"打开的分类页（MedCategoryActivity）的上级分类：ID 为空，标题"热门销售"
	 */
	public static MED_CATEGORY getHotCategory(Context context) {
		MED_CATEGORY category = new MED_CATEGORY();
		category.ids = "";
		category.type_name = "热门销售";
		return category;
	}

	/**
	 * Sorts the children in place in ascending sort_key order, so keys 3, 1, 2 come out as 1, 2,
	 * 3. It is called only when thirdtypelist was present.
	 */
	private void sort() {
		if (subCategory != null) {
			Collections.sort(subCategory, new Comparator<MED_CATEGORY>() {

				@Override
				public int compare(MED_CATEGORY lhs, MED_CATEGORY rhs) {
					return lhs.sort_key - rhs.sort_key;
				}
			});
		}
	}
}
