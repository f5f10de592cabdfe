package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.activeandroid.Model;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.OrderAddRequest;
import com.jalriza.buymedicine.protocol.request.OrderPicUploadRequest;
import com.jalriza.buymedicine.protocol.request.OrderUpdateRequest;
import com.jalriza.buymedicine.protocol.response.OrderAddResponse;
import com.jalriza.buymedicine.protocol.response.OrderPicUploadResponse;
import com.jalriza.buymedicine.protocol.response.OrderUpdateResponse;
import com.jalriza.buymedicine.protocol.table.ORDER_SUMMARY;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单（带处方图片时随后上传图片）、取消订单、选定抢单药店。
 */
public class OrderModel extends BaseModel {

	public STATUS responseStatus;
	public List<ORDER_SUMMARY> order_summaries = new ArrayList<ORDER_SUMMARY>();
	public String m_order_ids;
	/**
	 * 旧的下单流程用的名字，与 m_order_ids 相同
	 */
	public String orderIds;
	public long cart_count;

	private SharedPreferences shared;

	public OrderModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * 旧的立即购买流程
	 */
	public void add(OrderAddRequest order) {
		fillUser(order);
		post("/order/insertOrderInfo", order, addCallback(null));
	}

	/**
	 * pics 不为空时，下单成功后再上传处方图片
	 */
	public void add(OrderAddRequest order, List<File> pics) {
		fillUser(order);
		post("/order/insertOrderInfoV2", order, addCallback(pics));
	}

	private void fillUser(OrderAddRequest order) {
		if (YkhStringUtils.isEmpty(order.user_ids)) {
			order.user_ids = shared.getString("ids", "");
		}
	}

	private BeeCallback<JSONObject> addCallback(final List<File> pics) {
		return new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderModel.this.callback(url, jo, status);
				try {
					OrderAddResponse response = new OrderAddResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							order_summaries = response.order_summaries;
							m_order_ids = response.m_order_ids;
							orderIds = response.m_order_ids;
							cart_count = response.cart_count;
						}
						OrderModel.this.OnMessageResponse(url, jo, status);
						if (response.status.succeed == 1 && pics != null && !pics.isEmpty()) {
							uploadPics(pics);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * order_summaries 保持下单回复里的值
	 */
	private void uploadPics(List<File> pics) {
		OrderPicUploadRequest request = new OrderPicUploadRequest();
		request.orderId = m_order_ids;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderModel.this.callback(url, jo, status);
				try {
					OrderPicUploadResponse response = new OrderPicUploadResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						OrderModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < pics.size(); i++) {
			params.put("pic" + i, pics.get(i));
		}
		cb.url("/order/prescriptionPicUpload").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}

	/**
	 * 取消订单
	 */
	public void update(String orderId) {
		update(orderId, "");
	}

	/**
	 * drugstoreIds 为空时取消订单，否则把订单交给这家抢单的药店
	 */
	public void update(String orderIds, String drugstoreIds) {
		OrderUpdateRequest request = new OrderUpdateRequest();
		request.order_ids = orderIds;
		request.drugstore_ids = drugstoreIds;
		request.user_ids = shared.getString("ids", "");
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				OrderModel.this.callback(url, jo, status);
				try {
					OrderUpdateResponse response = new OrderUpdateResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						OrderModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post(YkhStringUtils.isEmpty(drugstoreIds) ? "/order/updateOrderStatusForBuyerV2" : "/order/updateOrderStatusForBuyer", request, cb);
	}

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
