/*
 * Holds one medicine picture as an ActiveAndroid row and maps it to and from JSON with keys
 * identical to its column names. fromJson leaves every field untouched when given null, which is
 * what happens when MEDICINE passes a missing small_image or middle_image object; otherwise absent
 * keys become "". The class is also Serializable under a fixed version id.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "MEDICINE_PIC")
public class MEDICINE_PIC extends Model implements Serializable {

	private static final long serialVersionUID = -7149617287184383206L;
	@Column(name = "medicine_ids")
	public String medicine_ids;

	@Column(name = "pic_type")
	public String pic_type;

	@Column(name = "pic_no")
	public String pic_no;

	@Column(name = "pic_address")
	public String pic_address;

	public MEDICINE_PIC() {
	}

	public void fromJson(JSONObject json) throws JSONException {

		if (json == null) {
			return;
		}
		medicine_ids = json.optString("medicine_ids");
		pic_type = json.optString("pic_type");
		pic_no = json.optString("pic_no");
		pic_address = json.optString("pic_address");

	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("medicine_ids", medicine_ids);
		localItemObject.put("pic_type", pic_type);
		localItemObject.put("pic_no", pic_no);
		localItemObject.put("pic_address", pic_address);
		return localItemObject;
	}
}
