/*
 * Fetches one page of the buyer's orders filtered by state, and confirms receipt of an order. Each
 * successful fetch replaces orderList with just that page and records the page requested in
 * pagination, so after a successful fetch the two describe the same page. Both calls read the user
 * key from the "userInfo" preferences and go through post, which sends the request as the "json"
 * field behind a wait dialog. Listeners are notified for any non-null reply.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.activeandroid.Model;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.PAGINATION;
import com.jalriza.buymedicine.protocol.request.OrderUpdateRequest;
import com.jalriza.buymedicine.protocol.request.OrdersSearchRequest;
import com.jalriza.buymedicine.protocol.table.ORDER_DATA;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表（按状态分页）和确认收货。orderList 只有最近一次取回的那一页，pagination 是它的页号。
 */
public class OrderListModel extends BaseModel {

	public STATUS responseStatus;
	/**
	 * Copied from the request of the last successful fetch, not from the reply. A failed fetch
	 * leaves the older page number in place.
	 */
	public PAGINATION pagination = new PAGINATION();
	public List<ORDER_DATA> orderList = new ArrayList<ORDER_DATA>();

	private SharedPreferences shared;

	public OrderListModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * orderState: "1" 全部，"2" 待发货，"3" 配送中/自提，"4" 已完成
	 */
	public void getOrdersList(String orderState, int page) {
		OrdersSearchRequest request = new OrdersSearchRequest();
		request.user_ids = shared.getString("ids", "");
		request.order_status = orderState;
		// Kept final so the callback stores exactly the pagination that this request sent, since
		// each call makes its own object.
		final PAGINATION pagination = new PAGINATION();
		pagination.page = page;
		pagination.count = 10;
		request.pagination = pagination;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderListModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							List<ORDER_DATA> list = new ArrayList<ORDER_DATA>();
							JSONArray array = jo.optJSONArray("data");
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									ORDER_DATA order = new ORDER_DATA();
									order.fromJson(array.getJSONObject(i));
									list.add(order);
								}
							}
							// The list is replaced wholesale, not appended to. Fetching page 2
							// leaves only orders 11 to 20 here, not 1 to 20.
							orderList = list;
							OrderListModel.this.pagination = pagination;
						}
						OrderListModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post("/order/orderSimpleListPageForBuyer", request, cb);
	}

	/**
	 * 买家确认已收货（自提订单）
	 */
	public void confrimReceiptMethod(String orderIds) {
		OrderUpdateRequest request = new OrderUpdateRequest();
		request.order_ids = orderIds;
		request.user_ids = shared.getString("ids", "");
		// Only the status is recorded and orderList is left as is, so the order keeps its old
		// state here until the list is fetched again.
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderListModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						OrderListModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post("/order/received", request, cb);
	}

	/**
	 * request is typed as the base model type so both request classes can share this helper.
	 */
	private void post(String path, Model request, BeeCallback<JSONObject> cb) {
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
