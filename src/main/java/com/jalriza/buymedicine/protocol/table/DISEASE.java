/*
 * Describes one disease, with its name, an introduction and a few id and flag strings. It is
 * stored in the DISEASE table and mapped to and from JSON using matching key names.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DISEASE")
public class DISEASE extends Model implements Serializable{

    @Column(name = "ids")
    public String ids;
	
    @Column(name = "disease_nm")
	public String disease_nm;

    @Column(name = "introduction")
	public String introduction;
    
    @Column(name = "disease_com_id")
	public String disease_com_id;
    
    @Column(name = "class_id")
    public String class_id;
    
    @Column(name = "delete_flag")
    public String delete_flag;
	
	/**
	 * A null object changes nothing. Otherwise, absent keys become empty strings through optString
	 * and replace earlier values.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			
			ids = jsonObject.optString("ids");
			disease_nm = jsonObject.optString("disease_nm");
			introduction = jsonObject.optString("introduction");
			disease_com_id  = jsonObject.optString("disease_com_id");
			class_id  = jsonObject.optString("class_id");
			delete_flag  = jsonObject.optString("delete_flag");
		}
	}
	
	/**
	 * Null fields are left out of the result, because JSONObject.put with a null value removes the
	 * key. fromJson later reads those keys as empty strings.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray dataJSONArray = new JSONArray();
		
		localItemObject.put("ids", ids);
		localItemObject.put("disease_nm", disease_nm);
		localItemObject.put("introduction", introduction);
		localItemObject.put("disease_com_id", disease_com_id);
		localItemObject.put("class_id", class_id);
		localItemObject.put("delete_flag", delete_flag);
		
		return localItemObject;
	}	
}
