/*
 * Holds one consumption record as five string fields and maps it to and from a JSON object, using
 * the same five keys in both directions.
 */
package com.jalriza.buymedicine.model;

import com.external.activeandroid.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条消费记录。signed 为 "-" 是支出，"+" 是收入。
 */
public class CONSUME extends Model {

	public String pay_time;
	public String type_name;
	public String signed;
	public String pay_amount;
	public String order_no;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		// optString gives an empty string for a missing key, so absent fields become empty rather
		// than null; a null object leaves every field as it was.
		pay_time = jsonObject.optString("pay_time");
		type_name = jsonObject.optString("type_name");
		signed = jsonObject.optString("signed");
		pay_amount = jsonObject.optString("pay_amount");
		order_no = jsonObject.optString("order_no");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("pay_time", pay_time);
		localItemObject.put("type_name", type_name);
		localItemObject.put("signed", signed);
		localItemObject.put("pay_amount", pay_amount);
		localItemObject.put("order_no", order_no);
		return localItemObject;
	}
}
