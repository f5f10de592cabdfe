/*
 * Fetches the hot search words with no progress dialog and replaces hotSearchList with the reply's
 * list on success. The request is serialized into one "json" parameter, the status goes to
 * responseStatus, and the listener is told via OnMessageResponse only when a reply arrives.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.protocol.request.HotSearchRequest;
import com.jalriza.buymedicine.protocol.response.HotSearchResponse;
import com.jalriza.buymedicine.protocol.table.HOT_SEARCH;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词
 */
public class HotSearchModel extends BaseModel {

	public STATUS responseStatus;
	/**
	 * Starts empty rather than null, so a screen can read it before the first reply.
	 */
	public List<HOT_SEARCH> hotSearchList = new ArrayList<HOT_SEARCH>();

	public HotSearchModel(Context context) {
		super(context);
	}

	public void getHotSearch() {
		HotSearchRequest request = new HotSearchRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				HotSearchModel.this.callback(url, jo, status);
				try {
					HotSearchResponse response = new HotSearchResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							// The list object is swapped, not refilled, so an adapter holding the
							// old list has to be given the new one; on failure the old words stay.
							hotSearchList = response.data;
						}
						HotSearchModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/medicine/searchHotWord").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
