/*
 * Describes one home-screen entry with content, a link, a title, a type and a sort key, stored in
 * the HomeItem table and read from JSON. HOME_ITEM_LIST groups entries of one type and orders them
 * by sort_key.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "HomeItem")
public class HOME_ITEM extends Model implements Serializable{

    /**
     * Values for type. HOME_ITEM_LIST overwrites each parsed item's type with its own.
     */
    public static final int HOME_TYPE_IMGS = 0;
    public static final int HOME_TYPE_MEDICINE_TAG = 1;
    public static final int HOME_TYPE_ADS = 2;

    @Column(name = "ids")
    public String ids;
    
	@Column(name = "content")
	public String content;

	@Column(name = "url")
	public String url;

	@Column(name = "title")
	public String title;

	@Column(name = "type")
	public int type;

	public int sort_key;
	
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			ids = jsonObject.optString("ids");
			content = jsonObject.optString("content");
			// A missing or null url or title becomes an empty string instead of null.
			url = jsonObject.isNull("url")?"" : jsonObject.optString("url");
			title = jsonObject.isNull("title")?"" : jsonObject.optString("title");
			// type changes only when the key holds a non-null value. Otherwise it keeps its
			// current value, which is 0 (HOME_TYPE_IMGS) on a new item.
			if(!jsonObject.isNull("type"))
			    type = jsonObject.optInt("type");
			sort_key = jsonObject.optInt("sort_key");
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		
		localItemObject.put("ids", ids);
		localItemObject.put("content", content);
		localItemObject.put("url", url);
		localItemObject.put("title", title);
		localItemObject.put("type", type);
		localItemObject.put("sort_key", sort_key);
		
		return localItemObject;
	}
}
