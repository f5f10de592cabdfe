/*
 * Holds a drugstore's id, name, image, address, phone number and point value as a DRUGSTORE table
 * row, and converts it from and to JSON.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DRUGSTORE")
public class DRUGSTORE extends Model{
	
	@Column(name = "ids")
	public String ids;
	
	@Column(name = "drugstore_nm")
	public String drugstore_nm;

	@Column(name = "drugstore_img")
	public String drugstore_img;

	@Column(name = "drugstore_add")
	public String drugstore_add;

	@Column(name = "drugstore_phone_no")
	public String drugstore_phone_no;

	@Column(name = "drugstore_point")
	public Double drugstore_point;

	/**
	 * Name, address and phone keep their previous value when the key is missing or null. The image
	 * is always replaced and becomes an empty string when absent.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			ids = jsonObject.optString("ids");
			if(!jsonObject.isNull("drugstore_nm"))
			drugstore_nm = jsonObject.optString("drugstore_nm");
			drugstore_img = jsonObject.optString("drugstore_img");
			if(!jsonObject.isNull("drugstore_add"))
			drugstore_add = jsonObject.optString("drugstore_add");
			if(!jsonObject.isNull("drugstore_phone_no"))
			drugstore_phone_no = jsonObject.optString("drugstore_phone_no");
			// A missing or null point becomes 0, so drugstore_point is never null after parsing.
			if(!jsonObject.isNull("drugstore_point"))
			drugstore_point = jsonObject.optDouble("drugstore_point");
			else
			drugstore_point = 0D;
			

		}
	}
	
	/**
	 * Each field goes out under the key it was read from.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		localItemObject.put("ids", ids);
		localItemObject.put("drugstore_nm", drugstore_nm);
		localItemObject.put("drugstore_img", drugstore_img);
		localItemObject.put("drugstore_add", drugstore_add);
		localItemObject.put("drugstore_phone_no", drugstore_phone_no);
		localItemObject.put("drugstore_point", drugstore_point);

		return localItemObject;

	}
}
