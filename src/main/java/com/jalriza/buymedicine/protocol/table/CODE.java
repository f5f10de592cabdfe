/*
 * Stores one lookup code entry as a row of the CODE table and as JSON: a code with its name, a
 * detail value and detail name, a comment and two icon strings. fromJson and toJson use the same
 * key names, so toJson output reads back through fromJson with the same values. The exception is
 * null fields: toJson leaves them out, and fromJson then reads them as empty strings.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "CODE")
public class CODE extends Model implements Serializable{

	private static final long serialVersionUID = 3079014989802129782L;

	@Column(name = "ids")
	public String ids;
	
	@Column(name = "code")
	public String code;
	
	@Column(name = "code_nm")
	public String code_nm;
	
	@Column(name = "code_dtl")
	public String code_dtl;
	
	@Column(name = "code_dtl_nm")
	public String code_dtl_nm;
	
	@Column(name = "comment")
	public String comment;
	
	@Column(name = "icon1")
	public String icon1;
	
	@Column(name = "icon2")
	public String icon2;
	
	/**
	 * A null object leaves every field as it was. Otherwise every field is replaced, and absent
	 * keys become empty strings.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			
			ids = jsonObject.optString("ids");
			code = jsonObject.optString("code");
			code_nm = jsonObject.optString("code_nm");
			code_dtl = jsonObject.optString("code_dtl");
			code_dtl_nm = jsonObject.optString("code_dtl_nm");
			comment = jsonObject.optString("comment");
			icon1 = jsonObject.optString("icon1");
			icon2 = jsonObject.optString("icon2");
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		
		localItemObject.put("ids", ids);
		localItemObject.put("code", code);
		localItemObject.put("code_nm", code_nm);
		localItemObject.put("code_dtl", code_dtl);
		localItemObject.put("code_dtl_nm", code_dtl_nm);
		localItemObject.put("comment", comment);
		localItemObject.put("icon1", icon1);
		localItemObject.put("icon2", icon2);
		
		return localItemObject;
	}
}
