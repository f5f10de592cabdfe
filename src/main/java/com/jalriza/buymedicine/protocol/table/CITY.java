/*
 * Holds a city record from the server, with its delivery area and radius, province and display
 * name, and converts it to and from JSON. It has no @Table or @Column annotations. toString shows
 * the city name, and equals matches two cities by province and name while allowing a trailing 省 or
 * 市.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class CITY extends Model{

	public String deli_area;
	public int city_id;
	public int deli_radius;
	public String create_date;
	public String city_province;
	public String ids;
	public int sort_key;
	public int delete_flag;
	public String city_nm;

	/**
	 * Missing keys give empty strings and zero ints, as optString and optInt return.
	 */
	public void fromJson(JSONObject jsonObject){
		if (jsonObject != null) {
			deli_area = jsonObject.optString("deli_area");
			city_id = jsonObject.optInt("city_id");
			deli_radius = jsonObject.optInt("deli_radius");
			create_date = jsonObject.optString("create_date");
			city_province = jsonObject.optString("city_province");
			ids = jsonObject.optString("ids");
			sort_key = jsonObject.optInt("sort_key");
			delete_flag = jsonObject.optInt("delete_flag");
			city_nm = jsonObject.optString("city_nm");
		}
	}

	public JSONObject toJson() throws JSONException{
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("deli_area", deli_area);
		localItemObject.put("city_id", city_id);
		localItemObject.put("deli_radius", deli_radius);
		localItemObject.put("create_date", create_date);
		localItemObject.put("city_province", city_province);
		localItemObject.put("ids", ids);
		localItemObject.put("sort_key", sort_key);
		localItemObject.put("delete_flag", delete_flag);
		localItemObject.put("city_nm", city_nm);

		return localItemObject;
	}
	
	@Override
	public String toString() {
		return city_nm;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Both provinces must be non-null. They then match when equal or when they differ only by
		// a trailing 省 or 市 on one side, so "广东" matches "广东省" and "北京" matches "北京市".
		if (o != null && o instanceof CITY) {
			boolean province = false;
			CITY city = (CITY) o;
			if (city_province != null && city.city_province != null) {
				if (city_province.equals(city.city_province)) {
					province = true;
				} else if ((city_province + "省").equals(city.city_province) || city_province.equals(city.city_province + "省")) {
					province = true;
				} else if ((city_province + "市").equals(city.city_province) || city_province.equals(city.city_province + "市")) {
					province = true;
				}
			}
			// After the provinces match, names must be equal or differ by a trailing 市 on one
			// side, so "深圳" equals "深圳市". A null name or an unmatched province gives false.
			if (province && city.city_nm != null && city_nm != null) {
				if (city_nm.equals(city.city_nm)) {
					result = true;
				} else if ((city_nm + "市").equals(city.city_nm) || city_nm.equals(city.city_nm + "市")) {
					result = true;
				}
			}
		}
		return result;
	}
	
}
