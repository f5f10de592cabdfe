/*
 * A home-screen item that groups child HomeItems under a display style. fastjson maps the "data"
 * key to items. The no-argument constructor uses the _null style, and both constructors start with
 * an empty list. setItems can replace the list with null.
 */
package com.jalriza.buymedicine.protocol.table;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalriza.buymedicine.component.row.HGroupStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeGroup extends HomeItem {

	private HGroupStyle groupStyle;

	@JSONField(name = "data")
	private List<HomeItem> items;

	public HomeGroup() {
		groupStyle = HGroupStyle._null;
		items = new ArrayList<HomeItem>();
	}

	public HomeGroup(HGroupStyle style) {
		groupStyle = style;
		items = new ArrayList<HomeItem>();
	}

	/**
	 * Sorts in place by HomeItem's natural order, and skips a null or empty list.
	 */
	public void sort() {
		if (items != null && !items.isEmpty())
			Collections.sort(items);
	}

	public HGroupStyle getGroupStyle() {
		return groupStyle;
	}

	public void setGroupStyle_(HGroupStyle style) {
		groupStyle = style;
	}

	/**
	 * Returns the live list, so changes made by callers affect this group.
	 */
	public List<HomeItem> getItems() {
		return items;
	}

	public void setItems(List<HomeItem> items) {
		this.items = items;
	}

}
