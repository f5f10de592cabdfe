/*
 * Manages the user's delivery addresses through the /user_address endpoints. Two fetches fill
 * either addressList and other, or defaultAddrs; the save and delete calls only record the reply's
 * status. Every call goes through post, which serialises the request into one "json" form field
 * and shows a progress dialog. Each callback sets responseStatus before calling OnMessageResponse,
 * so a listener can tell success from errors such as the cart-clearing reply and then resend
 * updateUserAddress.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.UserAddressRequest;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址：列表、默认地址、保存、删除。保存时回复 error_code 602 表示换默认地址要清空购物车，
 * 确认后以 clear_cart = 1 再发一次。
 */
public class UserAddressModel extends BaseModel {

	public STATUS responseStatus;
	public ArrayList<USER_ADDRESS> addressList = new ArrayList<USER_ADDRESS>();
	/**
	 * 没有默认地址时为 null
	 */
	public USER_ADDRESS defaultAddrs;
	/**
	 * 地址列表回复带来的服务器时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public String other;

	/**
	 * The "userInfo" preferences, opened once in the constructor; each request reads the "ids"
	 * entry when it is built, not when the model is created.
	 */
	private SharedPreferences shared;

	public UserAddressModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public void getAddressList() {
		UserAddressRequest request = new UserAddressRequest();
		request.user_ids = shared.getString("ids", "");
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				UserAddressModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						// The list reply nests its payload: data is an object holding its own
						// "data" array plus the server time under "other".
						JSONObject data = jo.optJSONObject("data");
						if (responseStatus.succeed == 1 && data != null) {
							ArrayList<USER_ADDRESS> list = new ArrayList<USER_ADDRESS>();
							JSONArray array = data.optJSONArray("data");
							// A missing inner array still gives an empty addressList rather than
							// keeping the old one, because list is assigned below either way.
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									USER_ADDRESS address = new USER_ADDRESS();
									address.fromJson(array.getJSONObject(i));
									list.add(address);
								}
							}
							addressList = list;
							other = data.optString("other");
						}
						UserAddressModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post("/user_address/findAddressByUserId", request, false, cb);
	}

	public void getDefaultAddress() {
		UserAddressRequest request = new UserAddressRequest();
		request.user_ids = shared.getString("ids", "");
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				UserAddressModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						// Cleared before parsing, so a reply whose succeed is not 1, or which has
						// no data object, leaves defaultAddrs null instead of the previous
						// address.
						defaultAddrs = null;
						JSONObject data = jo.optJSONObject("data");
						if (responseStatus.succeed == 1 && data != null) {
							defaultAddrs = new USER_ADDRESS();
							defaultAddrs.fromJson(data);
						}
						UserAddressModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post("/user_address/getAddr", request, false, cb);
	}

	/**
	 * 新建（ids 为空）或修改地址，default_flag 为 "1" 时设为默认地址
	 */
	public void updateUserAddress(UserAddressRequest request) {
		// Fills user_ids only when the caller left it empty, so a value the caller set is sent
		// unchanged.
		if (YkhStringUtils.isEmpty(request.user_ids)) {
			request.user_ids = shared.getString("ids", "");
		}
		post("/user_address/updateAddress", request, true, statusCallback());
	}

	public void deleteUserAddress(String ids) {
		UserAddressRequest request = new UserAddressRequest();
		request.ids = ids;
		request.user_ids = shared.getString("ids", "");
		post("/user_address/deleteAddress", request, false, statusCallback());
	}

	/**
	 * Shared by save and delete: it records the status and calls OnMessageResponse but never
	 * touches addressList or defaultAddrs.
	 */
	private BeeCallback<JSONObject> statusCallback() {
		return new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				UserAddressModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						UserAddressModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * withClearCart: 带上 clear_cart（只有保存地址用）
	 */
	private void post(String path, UserAddressRequest request, boolean withClearCart, BeeCallback<JSONObject> cb) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If serialising throws, params stays empty and the request is still sent, without a
			// "json" field.
			params.put("json", (withClearCart ? request.toJsonWithClearCart() : request.toJson()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url(path).type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
