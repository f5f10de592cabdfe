/*
 * Sends cart requests for the user id stored under "ids" in the "userInfo" preferences: the list
 * call fills cartList, while add and delete both go through send, which reads each reply as a new
 * cart count. Each request is posted as one "json" form parameter with a progress dialog shown.
 * Each callback first hands the reply to the base callback, then updates responseStatus and the
 * public fields, and only then calls OnMessageResponse so the screen can read them. The fields
 * hold only what the latest reply set, so overlapping calls overwrite one another.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.CartAddRequest;
import com.jalriza.buymedicine.protocol.request.CartDeleteRequest;
import com.jalriza.buymedicine.protocol.request.CartListRequest;
import com.jalriza.buymedicine.protocol.response.CartAddResponse;
import com.jalriza.buymedicine.protocol.response.CartListResponse;
import com.jalriza.buymedicine.protocol.table.CART;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车：列表、加减数量、删除。加减和删除的回复带回新的购物车数量，存入 UserInfoManager。
 */
public class CartModel extends BaseModel {

	public STATUS responseStatus;
	public ArrayList<CART> cartList = new ArrayList<CART>();
	/**
	 * Count from the latest successful add or delete reply; the same value is saved through
	 * UserInfoManager.
	 */
	public int cart_count;

	private SharedPreferences shared;

	public CartModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public void cartList() {
		CartListRequest request = new CartListRequest();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CartModel.this.callback(url, jo, status);
				try {
					CartListResponse response = new CartListResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					// Unlike add and delete, a missing reply here leaves the listener uncalled.
					if (jo != null) {
						if (response.status.succeed == 1) {
							// On a failed status cartList keeps its previous entries, while the
							// listener is still told.
							cartList = response.data;
						}
						CartModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// An empty id is sent when none is stored.
		request.user_ids = shared.getString("ids", "");
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If serializing fails the map stays empty and the request still goes out without the
			// json parameter.
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url("/cart/list").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}

	/**
	 * qty 为增减量：+1、-1 或加入的件数
	 */
	public void add(String storeMediIds, int qty) {
		CartAddRequest request = new CartAddRequest();
		request.medicine_ids = storeMediIds;
		request.medicine_qty = qty;
		request.user_ids = shared.getString("ids", "");
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send("/cart/add", params);
	}

	public void delete(List<String> cartIds) {
		CartDeleteRequest request = new CartDeleteRequest();
		request.idslist = cartIds;
		request.user_ids = shared.getString("ids", "");
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send("/cart/delete", params);
	}

	/**
	 * add 和 delete 的回复都是新的购物车数量。没有回复时也通知（界面要解锁按钮），状态为失败。
	 */
	private void send(String path, Map<String, String> params) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CartModel.this.callback(url, jo, status);
				try {
					CartAddResponse response = new CartAddResponse();
					response.fromJson(jo);
					// With no reply a new STATUS is used, so the success check below reads a
					// default status rather than whatever fromJson made of null.
					responseStatus = jo != null ? response.status : new STATUS();
					if (responseStatus.succeed == 1) {
						cart_count = (int) response.data;
						// The count is written to UserInfoManager only on success, so a failed
						// call leaves the stored count unchanged.
						UserInfoManager.getInstance().saveCartCount(cart_count);
					}
					CartModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cb.url(path).type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
