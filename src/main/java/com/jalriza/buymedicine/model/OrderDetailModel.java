/*
 * Fetches one order's detail from either of two endpoints that take the same request, and keeps
 * the parsed result in orderDetail. Both public methods go through detail, which sends the id as
 * the "json" field behind a wait dialog. orderDetail changes only when the reply reports success,
 * so after a failure it still holds the previous order, or null if none has loaded.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.OrderDetailSearchRequest;
import com.jalriza.buymedicine.protocol.table.ORDER_DETAIL;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个订单的详情，回复为 {"status", "data": ORDER_DETAIL}
 */
public class OrderDetailModel extends BaseModel {

	public STATUS responseStatus;
	public ORDER_DETAIL orderDetail;

	public OrderDetailModel(Context context) {
		super(context);
	}

	public void getOrderDetail(String orderIds) {
		detail("/order/orderDetailForBuyer", orderIds);
	}

	public void getOrderDetailV2(String id) {
		detail("/order/orderDetailForBuyerV2", id);
	}

	/**
	 * path picks the endpoint version. The reply is parsed the same way for both, as a "status"
	 * object and a "data" object.
	 */
	private void detail(String path, String ids) {
		OrderDetailSearchRequest request = new OrderDetailSearchRequest();
		request.ids = ids;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderDetailModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							ORDER_DETAIL detail = new ORDER_DETAIL();
							detail.fromJson(jo.optJSONObject("data"));
							// A fresh object is assigned after parsing rather than filling the old
							// one, so a parse exception leaves the earlier detail intact.
							orderDetail = detail;
						}
						OrderDetailModel.this.OnMessageResponse(url, jo, status);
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
		cb.url(path).type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
