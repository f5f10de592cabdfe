package com.jalriza.buymedicine.protocol.table;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页一项（fastjson bean）。action 为 "med_detail"、"web" 或 "med_list"，param 为其参数的 JSON 文本，
 * 其余的 key 放在 otherParam 里。按 sortKey 升序排列。
 */
public class HomeItem implements Comparable<HomeItem> {

	private String ids;

	private String title;

	private String imgUrl;

	private int sortKey;

	private String action;

	private String itemType;

	private String param;

	private Map<String, Object> otherParam = new HashMap<String, Object>();

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getSortKey() {
		return sortKey;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public String getAction() {
		return action;
	}

	/**
	 * 不让 fastjson 把 "action"（数字）直接写进来，由 HomeParser 换算
	 */
	@JSONField(deserialize = false)
	public void setAction_(String action) {
		this.action = action;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public Map<String, Object> getOtherParam() {
		return otherParam;
	}

	@Override
	public int compareTo(HomeItem another) {
		return sortKey - another.sortKey;
	}
}
