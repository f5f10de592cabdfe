/*
 * Fetches the drugstores that grabbed a given order and refills storeList in place, with no
 * progress dialog, so it can be called repeatedly. The reply status goes to responseStatus and,
 * when a reply arrives, the listener is told through OnMessageResponse.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.protocol.request.DrugstoreListRequest;
import com.jalriza.buymedicine.protocol.response.DrugstoreListResponse;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢了这个订单的药店。界面每隔几秒问一次，列表对象不变、内容换新（适配器只建一次）。
 */
public class DrugstoreListModel extends BaseModel {

	public STATUS responseStatus;
	/**
	 * Never reassigned, so a reference taken once stays valid across refreshes.
	 */
	public List<DrugstoreListResponse.DrugStore> storeList = new ArrayList<DrugstoreListResponse.DrugStore>();

	public DrugstoreListModel(Context context) {
		super(context);
	}

	public void getStoreList(String orderIds) {
		DrugstoreListRequest request = new DrugstoreListRequest();
		request.order_ids = orderIds;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				DrugstoreListModel.this.callback(url, jo, status);
				try {
					DrugstoreListResponse response = new DrugstoreListResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							// clear then addAll keeps the same list object; on failure the
							// previous stores remain.
							storeList.clear();
							storeList.addAll(response.data);
						}
						DrugstoreListModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/order/getGrabbedStoreList").type(JSONObject.class).params(params);
		// No progress dialog is attached, unlike most calls in this package.
		aq.ajax(cb);
	}
}
