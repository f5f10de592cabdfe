/*
 * Loads the home screen data for the stored user id and an optional city, without a progress
 * dialog, and keeps the whole HomeResponse from the latest successful reply. responseStatus is set
 * from every reply, while homeResponse only changes on success, so a failed refresh leaves the
 * previous home data in place.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.protocol.request.HomeRequest;
import com.jalriza.buymedicine.protocol.response.HomeResponse;
import com.jalriza.buymedicine.protocol.table.CITY;
import com.jalriza.buymedicine.protocol.table.HOME_ITEM_LIST;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据：城市、轮播图、分类标签、广告。homeResponse 为最近一次成功的回复。
 */
public class HomeModel extends BaseModel {

	public STATUS responseStatus;
	public HomeResponse homeResponse;

	private SharedPreferences shared;

	public HomeModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * city 为 null 时由服务器决定城市
	 */
	public void getHomeData(CITY city) {
		HomeRequest request = new HomeRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				HomeModel.this.callback(url, jo, status);
				try {
					// HomeResponse appends to its lists, so each reply gets a new one.
					HomeResponse response = new HomeResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					// jo is checked as well as the status, so a missing reply never replaces the
					// stored data.
					if (jo != null && response.status.succeed == 1) {
						homeResponse = response;
					}
					// Also told when there is no reply, so the screen can offer a retry.
					HomeModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		request.user_ids = shared.getString("ids", "");
		if (city != null) {
			// Province and city both come from the given CITY; with null, neither field is set.
			request.province = city.city_province;
			request.city = city.city_nm;
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/home/init").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}

	public List<HOME_ITEM_LIST> getHomeList() {
		// Only valid after a successful getHomeData: before that homeResponse is null and this
		// throws a NullPointerException.
		return homeResponse.dataList;
	}
}
