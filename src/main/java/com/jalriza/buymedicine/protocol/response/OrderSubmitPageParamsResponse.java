/*
 * Reads the settings for the order submit page: a status, then balance, service hours, open flags,
 * coin amount, delivery default, the delivery options and an optional coupon, all under "data".
 * status only exists after fromJson, so toJson checks it for null. Missing scalar keys become ""
 * or 0 through the opt getters. When there is no "data" block, only status is refreshed and the
 * other fields keep their earlier values.
 */
package com.jalriza.buymedicine.protocol.response;

import com.external.activeandroid.Model;
import com.jalriza.buymedicine.protocol.table.DELI_WAY;
import com.jalriza.buymedicine.protocol.table.MyCoupon;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitPageParamsResponse extends Model {
	/**
	 * 返回码
	 */
	public STATUS status;
	
	/**
	 * 用户余额 
	 */
	public String balance;
	/**
	 * 当前服务器时间
	 */
	public String server_time;
	/**
	 * 药店配送营业开始时间
	 */
	public String openTime;
	/**
	 * 药店配送营业结束时间
	 */
	public String closeTime;

	/**
	 * 今日是否在营业时间内 1在营业时间内 0 不在营业时间内
	 */
	public int today_open;
	
	/**
	 * 明日是否在营业时间内 1在营业时间内 0 不在营业时间内
	 */
	public int tomorrow_open;
	/**
	 * 可用药币
	 */
	public int can_yao_coin ;
	
	/**
	 * 是否支持延时配送
	 */
	public int delay_delivery;
	
	/**
	 * 默认配送方式
	 * 1.送货上门 2.货到付款 3.门店自取
	 */
	public int default_receive_type;
	
	
	public MyCoupon coupon;
	/**
	 * 配送方式
	 */
	public ArrayList<DELI_WAY> receive_type_list;

    public void fromJson(JSONObject jsonObj) {
        if (jsonObj != null) {
        	// A fresh STATUS on each call keeps one parse from merging into the last.
        	status = new STATUS();
         	try {
				status.fromJson(jsonObj.optJSONObject("status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JSONObject data = jsonObj.optJSONObject("data");
			// responses without a data block only carry the status
			if (data == null) {
				return;
			}
			// optString gives "" and optInt gives 0 for absent keys, so an absent
			// default_receive_type reads as 0.
			balance = data.optString("balance");
			server_time = data.optString("server_time");
			openTime = data.optString("openTime");
			closeTime = data.optString("closeTime");
			today_open = data.optInt("today_open");
			tomorrow_open = data.optInt("tomorrow_open");
			can_yao_coin = data.optInt("can_yao_coin");
			delay_delivery = data.optInt("delay_delivery");
			default_receive_type = data.optInt("default_receive_type");

			// Set to an empty list before the array is read, so a missing "receive_type_list"
			// gives an empty list, not null.
			receive_type_list = new ArrayList<>();
			JSONArray deliArray = data.optJSONArray("receive_type_list");
			if(deliArray!=null){
				for(int i = 0 ;i<deliArray.length();i++){
					DELI_WAY deli_way = new DELI_WAY();
					try {
						// The catch is per element, so a bad entry is still added as an unfilled
						// DELI_WAY and the loop goes on.
						deli_way.fromJson(deliArray.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					receive_type_list.add(deli_way);
				}
			}
			coupon = new MyCoupon();
			try {
				// getJSONObject throws when "coupon" is absent or is not an object, and that
				// throw, or one from MyCoupon.fromJson, sets coupon to null.
				coupon.fromJson(data.getJSONObject("coupon"));
			} catch (JSONException e) {
				coupon = null;
				e.printStackTrace();
			}
        }
    }

    public JSONObject toJson() throws JSONException {
    	JSONObject jsonObject = new JSONObject();
		// org.json's put with a null value removes the key, so a null status, and a null coupon
		// below, are left out of the output.
		jsonObject.put("status", status == null ? null : status.toJson());
		JSONObject data = new JSONObject();
		data.put("balance", balance);
    	data.put("server_time", server_time);
    	data.put("openTime", openTime);
    	data.put("closeTime", closeTime);
    	data.put("today_open", today_open);
    	data.put("tomorrow_open", tomorrow_open);
    	data.put("can_yao_coin", can_yao_coin);
    	data.put("default_receive_type", default_receive_type);

		JSONArray deliArray = new JSONArray();
		// receive_type_list is set only after fromJson has seen a data block. Until then the
		// array is written empty.
		if(receive_type_list!=null){
			for(DELI_WAY oneWay:receive_type_list){
				deliArray.put(oneWay.toJson());
			}
		}
		data.put("receive_type_list", deliArray);
		data.put("coupon", coupon == null ? null : coupon.toJson());
		data.put("delay_delivery", delay_delivery);

        jsonObject.put("data", data);
		return jsonObject;
    }
}
