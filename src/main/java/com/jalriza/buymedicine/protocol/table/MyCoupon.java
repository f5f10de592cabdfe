/*
 * Holds one user coupon record and maps it to and from JSON with keys identical to its field
 * names, and unlike the other records here it carries no table annotation. fromJson treats the
 * info, value, value range and active-date keys differently from the rest. They are assigned only
 * when present and non-null, while every other key is read unconditionally.
 */
package com.jalriza.buymedicine.protocol.table;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCoupon extends Model implements Serializable {

	@Column(name = "ids")
	public String ids;

	@Column(name = "coupon_id")
	public String coupon_id;

	@Column(name = "coupon_type")
	public String coupon_type;

	@Column(name = "coupon_info")
	public String coupon_info;

	@Column(name = "coupon_value")
	public String coupon_value;

	@Column(name = "coupon_value_min")
	public String coupon_value_min;

	@Column(name = "coupon_value_max")
	public String coupon_value_max;

	@Column(name = "coupon_active_date")
	public String coupon_active_date;

	@Column(name = "coupon_dtl_ids")
	public String coupon_dtl_ids;

	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "coupon_cd")
	public String coupon_cd;

	@Column(name = "active_state")
	public String active_state;

	@Column(name = "state")
	public String state;

	@Column(name = "coupon_title")
	public String coupon_title;

	@Column(name = "fororderby")
	public String fororderby;

	public MyCoupon() {
	}

	public void fromJson(JSONObject json) throws JSONException {

		if (json == null)
			return;

		ids = json.optString("ids");
		coupon_id = json.optString("coupon_id");
		coupon_type = json.optString("coupon_type");
		// isNull is true for both a missing key and an explicit null. So {"coupon_value": null}
		// leaves coupon_value at its prior value, which is null on a new object, whereas a missing
		// "state" below sets state to "".
		if (!json.isNull("coupon_info")) {
			coupon_info = json.optString("coupon_info");
		}
		if (!json.isNull("coupon_value")) {
			coupon_value = json.optString("coupon_value");
		}
		if (!json.isNull("coupon_value_min")) {
			coupon_value_min = json.optString("coupon_value_min");
		}
		if (!json.isNull("coupon_value_max")) {
			coupon_value_max = json.optString("coupon_value_max");
		}
		if (!json.isNull("coupon_active_date")) {
			coupon_active_date = json.optString("coupon_active_date");
		}
		coupon_dtl_ids = json.optString("coupon_dtl_ids");
		user_ids = json.optString("user_ids");
		coupon_cd = json.optString("coupon_cd");
		active_state = json.optString("active_state");
		state = json.optString("state");
		coupon_title = json.optString("coupon_title");
		fororderby = json.optString("fororderby");
	}

	/**
	 * Every field is put under its own name. Fields that are still null, such as a coupon_info
	 * skipped by fromJson, are left out of the output because org.json drops a key whose value is
	 * null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("ids", ids);
		localItemObject.put("coupon_id", coupon_id);
		localItemObject.put("coupon_type", coupon_type);
		localItemObject.put("coupon_info", coupon_info);
		localItemObject.put("coupon_value", coupon_value);
		localItemObject.put("coupon_value_min", coupon_value_min);
		localItemObject.put("coupon_value_max", coupon_value_max);
		localItemObject.put("coupon_active_date", coupon_active_date);
		localItemObject.put("coupon_dtl_ids", coupon_dtl_ids);
		localItemObject.put("user_ids", user_ids);
		localItemObject.put("coupon_cd", coupon_cd);
		localItemObject.put("active_state", active_state);
		localItemObject.put("state", state);

		localItemObject.put("coupon_title", coupon_title);
		localItemObject.put("fororderby", fororderby);
		return localItemObject;
	}
}
