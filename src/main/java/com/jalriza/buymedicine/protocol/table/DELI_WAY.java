/*
 * Carries one delivery option: its type code, a description, and the shop name and address. It is
 * read from and written to a flat JSON object with matching keys, and it implements Serializable.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送方式：0 送货上门，1 门店自取
 */
@Table(name = "DELI_WAY")
public class DELI_WAY extends Model implements Serializable {

	@Column(name = "receive_type")
	public int receive_type;

	@Column(name = "receive_desc")
	public String receive_desc;

	@Column(name = "shop_addr")
	public String shop_addr;

	@Column(name = "shop_name")
	public String shop_name;

	/**
	 * A null object keeps the current values; a missing receive_type reads as 0, and missing
	 * strings read as empty through optString.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		receive_type = jsonObject.optInt("receive_type");
		receive_desc = jsonObject.optString("receive_desc");
		shop_addr = jsonObject.optString("shop_addr");
		shop_name = jsonObject.optString("shop_name");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("receive_type", receive_type);
		localItemObject.put("receive_desc", receive_desc);
		localItemObject.put("shop_addr", shop_addr);
		localItemObject.put("shop_name", shop_name);
		return localItemObject;
	}
}
