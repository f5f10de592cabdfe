/*
 * Represents one delivery address of a member as a row of the USER_ADDRESS table, with conversion
 * to and from org.json objects and checks that decide whether the address can be shown or used.
 * isAvaliable is the core test, and getAddrs and isAvaliableWithPerson build on it. equals and
 * hashCode depend only on ids, so hash-based collections treat two objects with the same non-empty
 * ids as one address.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员配送地址信息
 * 
 */
@Table(name = "USER_ADDRESS")
public class USER_ADDRESS extends Model implements Serializable{

	@Column(name = "ids")
	public String ids;
	
	@Column(name = "user_ids")
	public String user_ids;

	/** 配送城市 **/
	@Column(name = "deli_city")
	public String deli_city;

	/** 配送区域 **/
	@Column(name = "deli_area")
	public String deli_area;

	/** 配送城市名称 **/
	@Column(name = "deli_city_nm")
	public String deli_city_nm;

	/** 配送区域名称 **/
	@Column(name = "deli_area_nm")
	public String deli_area_nm;

	/** 配送地址 **/
	@Column(name = "deli_add")
	public String deli_add;
	
	/** 配送地址详情 **/
	@Column(name = "deli_add_detail")
	public String deli_add_detail;

	/** 收货人姓名 **/
	@Column(name = "deli_nm")
	public String deli_nm;

	/** 是否默认地址 **/
	@Column(name = "default_flag")
	public String default_flag;
	

	/** 联系电话 **/
	@Column(name = "telephone")
	public String telephone;
	
	/** 经度 **/
	@Column(name = "longitude")
	public double longitude;
	
	/** 纬度 **/
	@Column(name = "latitude")
	public double latitude;

	public void fromJson(JSONObject object) throws JSONException {
		if (object != null) {
			this.ids = object.optString("ids");
			this.user_ids = object.optString("user_ids");
			this.deli_city = object.optString("deli_city");
			this.deli_area = object.optString("deli_area");
			if (!object.isNull("deli_city_nm")) {
				this.deli_city_nm = object.optString("deli_city_nm");
			}
			if (!object.isNull("deli_area_nm")) {
				this.deli_area_nm = object.optString("deli_area_nm");
			}
			this.deli_add = object.optString("deli_add");
			this.deli_add_detail = object.optString("deli_add_detail");
			this.deli_nm = object.optString("deli_nm");
			this.default_flag = object.optString("default_flag");
			this.telephone = object.optString("telephone");
			// When a coordinate is absent or JSON null the previous value stays, which for a new
			// object is 0.0 and makes isAvaliable return false.
			if (!object.isNull("longitude")) {
				this.longitude = object.optDouble("longitude");
			}
			if (!object.isNull("latitude")) {
				this.latitude = object.optDouble("latitude");
			}
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		object.put("ids", this.ids);
		object.put("user_ids", this.user_ids);
		object.put("deli_city", this.deli_city);
		object.put("deli_area", this.deli_area);

		object.put("deli_city_nm", this.deli_city_nm);
		object.put("deli_area_nm", this.deli_area_nm);
		object.put("deli_add", this.deli_add);
		object.put("deli_add_detail", this.deli_add_detail);
		object.put("deli_nm", this.deli_nm);
		object.put("default_flag", this.default_flag);
		object.put("telephone", this.telephone);
		// put(String, double) throws JSONException for NaN or infinite values.
		object.put("longitude", this.longitude);
		object.put("latitude", this.latitude);

		return object;

	}

	/**
	 * Returns null when isAvaliable fails. With both deli_add and deli_add_detail present it joins
	 * them with a space, so "A" and "B" give "A B". Otherwise it falls back to city name, area
	 * name, a space and deli_add, so city "X", area "Y" and deli_add "Z" give "XY Z".
	 */
	public String getAddrs() {
		String add = null;
		if (isAvaliable()) {
			add = YkhStringUtils.isEmpty(deli_add) || YkhStringUtils.isEmpty(deli_add_detail)?new StringBuilder(String.valueOf(deli_city_nm)).append(deli_area_nm).append(" ").append(deli_add).toString():
				deli_add.concat(" " + deli_add_detail);
		}
		
		return add;

	}

	/**
	 * 配送地址是否有效
	 */
	public boolean isAvaliable() {
		// Text is valid with both street parts, or failing that with both city and area names;
		// deli_add "A" with an empty detail still passes when both names are set.
		boolean isNotAvaliable = YkhStringUtils.isEmpty(deli_add) || YkhStringUtils.isEmpty(deli_add_detail);
		if(isNotAvaliable){
			isNotAvaliable = YkhStringUtils.isEmpty(deli_city_nm) || YkhStringUtils.isEmpty(deli_area_nm);
		}
		// Either coordinate exactly 0 rejects the address, whatever the text fields hold.
		return !(isNotAvaliable || longitude == 0 || latitude == 0);
	}

	public boolean isDefaultAddrs() {
		// Only the exact string "1" counts as default; null or any other value gives false.
		return "1".equals(default_flag);
	}

	public boolean isAvaliableWithPerson() {
		// Adds a non-empty receiver name and phone to the isAvaliable test.
		return (YkhStringUtils.isNotEmpty(deli_nm) && YkhStringUtils.isNotEmpty(telephone) && isAvaliable());
	}
	

	@Override
	public boolean equals(Object o) {
		USER_ADDRESS addresstemp = (USER_ADDRESS) o;
		// Objects with empty or missing ids are never equal to anything, not even to another
		// object with the same empty ids.
		if (addresstemp == null || YkhStringUtils.isEmpty(addresstemp.ids) || YkhStringUtils.isEmpty(ids)) {
			return false;
		}
		return ids.equals(addresstemp.ids);
	}

	@Override
	public int hashCode() {
		// Null ids hash to 0; equal objects always share the same ids, so their hash codes match.
		return ids == null ? 0 : ids.hashCode();
	}

}
