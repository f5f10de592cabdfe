/*
 * Carries the coupon fields a request may need: user, coupon code, id, update date, activation
 * state and flag, coupon id and paging. fromJson and toJson use keys equal to the field names and
 * treat pagination as a nested object, so the seven strings survive a round trip.
 */
package com.jalriza.buymedicine.protocol.request;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.jalriza.buymedicine.protocol.PAGINATION;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "couponRequest")
public class CouponRequest extends Model{
	@Column(name = "user_ids")
	public String user_ids;

	@Column(name = "coupon_cd")
	public String coupon_cd;

	@Column(name = "ids")
	public String ids;

	@Column(name = "update_date")
	public String update_date;
	
	@Column(name = "active_state")
	public String active_state;			//0：未激活, 1：已激活 ,   2：已使用 ,13过期 
	
	@Column(name = "active_flag")
	public String active_flag;				//( 0 新券 1老券)
	
	@Column(name = "coupon_id")
	public String coupon_id;

	@Column(name = "pagination")
	public PAGINATION pagination;

	/**
	 * A null object returns early. Otherwise pagination is created when it is null.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		
		user_ids = jsonObject.optString("user_ids");
		coupon_cd = jsonObject.optString("coupon_cd");
		ids = jsonObject.optString("ids");
		update_date = jsonObject.optString("update_date");
		// optString turns a numeric state such as 1 into the text "1", matching the string codes
		// in the field comments.
		active_state = jsonObject.optString("active_state");
		active_flag = jsonObject.optString("active_flag");
		coupon_id = jsonObject.optString("coupon_id");
		if (pagination == null)
			pagination = new PAGINATION();
		pagination.fromJson(jsonObject.optJSONObject("pagination"));

	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		
		// Each string is put even when unset; a null value leaves its key out of the body, while
		// an empty string is sent as is.
		localItemObject.put("user_ids", user_ids);
		
		localItemObject.put("coupon_cd", coupon_cd);
		
		localItemObject.put("ids", ids);
		
		localItemObject.put("update_date", update_date);
		
		localItemObject.put("active_state", active_state);
		
		localItemObject.put("active_flag", active_flag);
		
		localItemObject.put("coupon_id", coupon_id);
		
		if (pagination != null)
			localItemObject.put("pagination", pagination.toJson());

		return localItemObject;
	}

}
