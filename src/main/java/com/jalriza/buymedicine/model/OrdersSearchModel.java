/*
 * Loads the buyer's orders for a status filter page by page, ten per page, behind a wait dialog.
 * getOrdersList restarts at page 1, and loadMore asks for the page after the last one that loaded.
 * A successful reply builds a new list holding the earlier pages plus the new one, then records
 * the page number. A failed reply leaves both orderList and page unchanged, so loadMore can be
 * retried.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.PAGINATION;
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
 * 我的订单（按状态分页）。orderList 是到目前为止载入的全部页。
 */
public class OrdersSearchModel extends BaseModel {

	public STATUS responseStatus;
	public List<ORDER_DATA> orderList = new ArrayList<ORDER_DATA>();

	/**
	 * Last page that loaded. It is 0 before any load, so loadMore then fetches page 1.
	 */
	private int page;
	private SharedPreferences shared;

	public OrdersSearchModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * status: "1" 全部，"2" 抢单中，"3" 已完成，"4" 已取消
	 */
	public void getOrdersList(String status) {
		search(status, 1);
	}

	/**
	 * status should match the one used for the earlier pages, since the new results are appended
	 * to them.
	 */
	public void loadMore(String status) {
		search(status, page + 1);
	}

	private void search(String orderStatus, final int pageNo) {
		OrdersSearchRequest request = new OrdersSearchRequest();
		request.user_ids = shared.getString("ids", "");
		request.order_status = orderStatus;
		request.pagination = new PAGINATION();
		request.pagination.page = pageNo;
		request.pagination.count = 10;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrdersSearchModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							List<ORDER_DATA> list = new ArrayList<ORDER_DATA>();
							// A copy is built instead of appending in place, so a reference to the
							// old orderList does not change. For example, 10 loaded orders plus 4
							// from page 2 give a new list of 14.
							if (pageNo > 1) {
								list.addAll(orderList);
							}
							JSONArray array = jo.optJSONArray("data");
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									ORDER_DATA order = new ORDER_DATA();
									order.fromJson(array.getJSONObject(i));
									list.add(order);
								}
							}
							orderList = list;
							// The page number is recorded only after the items are in, so a parse
							// exception leaves page at its earlier value.
							page = pageNo;
						}
						OrdersSearchModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/order/orderListForBuyerForPageV2").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
