/*
 * Holds one delivery area record: identifiers, city and name, a centre point as longitude and
 * latitude strings, a delivery radius, delivery and non-delivery area text and a phone number,
 * each mapped to a column of the AREA table. fromJson fills the fields from a server JSON object,
 * and toJson writes the same eleven keys back, so a record can move between JSON and the table.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "AREA")
public class AREA extends Model{
	
    @Column(name = "ids")
    public String ids;

	@Column(name = "area_id")
	public String area_id;
	
	@Column(name = "city")
	public String city;
	
	@Column(name = "area_nm")
	public String area_nm;
	
	@Column(name = "area_city")
	public String area_city;
	
	@Column(name = "central_longitude")
	public String central_longitude;
	
	@Column(name = "central_latitude")
	public String central_latitude;
	    
	@Column(name = "deli_radius")
	public String deli_radius;
	
	@Column(name = "deli_area")
	public String deli_area;
	
	@Column(name = "undeli_area")
	public String undeli_area;
	
	@Column(name = "phone_no")
	public String phone_no;
	
	/**
	 * A null object leaves every field as it was. Unguarded fields use optString, so an absent key
	 * becomes an empty string and replaces whatever the field held before.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			ids = jsonObject.optString("ids");
			area_id = jsonObject.optString("area_id");
			city = jsonObject.optString("city");
			// The five guarded fields (area_nm, area_city, deli_area, undeli_area, phone_no) keep
			// their previous value when the key is missing or JSON null. On a fresh object that
			// previous value is null.
			if(!jsonObject.isNull("area_nm"))
			area_nm = jsonObject.optString("area_nm");
			if(!jsonObject.isNull("area_city"))
			area_city = jsonObject.optString("area_city");
			central_longitude = jsonObject.optString("central_longitude");
			central_latitude = jsonObject.optString("central_latitude");
			deli_radius = jsonObject.optString("deli_radius");
			if(!jsonObject.isNull("deli_area"))
			deli_area = jsonObject.optString("deli_area");
			if(!jsonObject.isNull("undeli_area"))
			undeli_area = jsonObject.optString("undeli_area");
			if(!jsonObject.isNull("phone_no"))
			phone_no = jsonObject.optString("phone_no");
		}
	}
	
	/**
	 * Each field goes out under the key it was read from. A null field adds no key, because
	 * JSONObject.put with a null value removes the key.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("ids", ids);
		localItemObject.put("area_id", area_id);
		localItemObject.put("city", city);
		localItemObject.put("area_nm", area_nm);
		localItemObject.put("area_city", area_city);
		localItemObject.put("central_longitude", central_longitude);
		localItemObject.put("central_latitude", central_latitude);
		localItemObject.put("deli_radius", deli_radius);
		localItemObject.put("deli_area", deli_area);
		localItemObject.put("undeli_area", undeli_area);
		localItemObject.put("phone_no", phone_no);

		return localItemObject;

	}
}
