/*
 * Collects home items of one type, filled by parsing a JSON array or through add and setHomeItems,
 * and ordered by sort_key. The type given to the constructor overrides the type each parsed item
 * carried.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HOME_ITEM_LIST extends Model implements Serializable{

    public int type;
	private List<HOME_ITEM> homeItems = new ArrayList<HOME_ITEM>();

    public HOME_ITEM_LIST(int type) {
        this.type = type;
    }
	/**
	 * Returns the internal list itself, so a caller's changes alter this object.
	 */
	public List<HOME_ITEM> getHomeItems() {
		return homeItems;
	}
	
	/**
	 * A null argument is ignored; otherwise the current items are replaced by those in items.
	 */
	public void setHomeItems(List<HOME_ITEM> items) {
		if (items != null) {
			homeItems.clear();
			homeItems.addAll(items);
		}
	}
	
	public void add(HOME_ITEM item) {
		homeItems.add(item);
	}
	
	public void clearList() {
		homeItems.clear();
	}
	
	public int size() {
		return homeItems != null ? homeItems.size() : 0;
	}
	
	public void sort() {
		if (homeItems != null) {
			Collections.sort(homeItems, new Comparator<HOME_ITEM>() {
				@Override
				public int compare(HOME_ITEM lhs, HOME_ITEM rhs) {
					// Sorts ascending: keys 3 and 1 give 2, so the item with key 1 comes first.
					return lhs.sort_key - rhs.sort_key;
				}
			});
		}
	}
	
	/**
	 * Appends to the current items instead of replacing them, and returns the same internal list.
	 * An element that is not an object makes getJSONObject throw, and the items before it stay
	 * added.
	 */
	public List<HOME_ITEM> fromJson(JSONArray jArray) throws JSONException {
		int len = jArray.length();
    	for (int i = 0; i < len; i++) {
			JSONObject jObj = jArray.getJSONObject(i);
            HOME_ITEM item = new HOME_ITEM();
			item.fromJson(jObj);
            item.type = this.type;
			add(item);
		}
		
		return homeItems;
	}
	
}
