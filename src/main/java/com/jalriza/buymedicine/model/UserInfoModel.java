/*
 * Wraps the user-account calls: fetching and editing the profile, logging out, counters and share
 * data, marking coupons as seen, and binding a phone. Each call builds a request, usually with the
 * user ids from the "userInfo" preferences, and hands it to post with one of three callbacks.
 * userInfoCallback sets user and picture, userCallback sets only user, and statusCallback keeps
 * only the status. Each sets responseStatus before calling OnMessageResponse, so listeners can
 * branch on it and then read user.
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
import com.jalriza.buymedicine.protocol.request.CouponRequest;
import com.jalriza.buymedicine.protocol.request.UserInfoRequest;
import com.jalriza.buymedicine.protocol.request.UserNotifactionRequest;
import com.jalriza.buymedicine.protocol.request.UserSignUpRequest;
import com.jalriza.buymedicine.protocol.response.CommNoDataResponse;
import com.jalriza.buymedicine.protocol.response.UserInfoResponse;
import com.jalriza.buymedicine.protocol.response.UserNotifactionResponse;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.protocol.table.USER;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料、消息数、退出、分享红包、绑定手机。user 为最近一次成功回复的用户。
 */
public class UserInfoModel extends BaseModel {

	public STATUS responseStatus;
	public USER user;
	/**
	 * 头像的相对路径
	 */
	public String picture;

	private SharedPreferences shared;

	public UserInfoModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public void getUserInfoList() {
		UserInfoRequest request = new UserInfoRequest();
		request.user_ids = shared.getString("ids", "");
		// Shows a progress dialog and sends no files, so the request goes out as a plain form
		// post.
		post("/user/info", request, null, true, userInfoCallback());
	}

	/**
	 * 性别和生日在 user 里；pic、picThumb 为 null 时不上传头像
	 */
	public void updateUserInfo(USER user, File pic, File picThumb, String realName, String accountName) {
		UserInfoRequest request = new UserInfoRequest();
		// Here ids carries the stored id and user_ids carries the account name passed in. Every
		// other call puts the stored id in user_ids.
		request.ids = shared.getString("ids", "");
		request.user_ids = accountName;
		request.user_nm = realName;
		request.birthday = user.birthday;
		request.sex = user.sex;
		// The existing picture path is sent along; new image files, if any, are added separately
		// under the "pic" and "thumb" keys.
		request.picture = user.picture;
		Map<String, Object> files = new HashMap<String, Object>();
		if (pic != null) {
			files.put("pic", pic);
		}
		if (picThumb != null) {
			files.put("thumb", picThumb);
		}
		// With both files null the map is empty, putAll in post adds nothing, and the form is sent
		// without uploads.
		post("/user/updateUserInfo", request, files, true, userInfoCallback());
	}

	private BeeCallback<JSONObject> userInfoCallback() {
		return new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				UserInfoModel.this.callback(url, jo, status);
				try {
					UserInfoResponse response = new UserInfoResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						// user and picture change only when succeed is 1; otherwise they keep
						// their last successful values.
						if (response.status.succeed == 1) {
							user = response.data;
							picture = response.picture;
						}
						UserInfoModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	public void logout() {
		UserInfoRequest request = new UserInfoRequest();
		request.user_ids = shared.getString("ids", "");
		post("/user/logout", request, null, true, statusCallback());
	}

	/**
	 * 购物车、优惠券、消息的数量和绑定的手机
	 */
	public void getUserNotification() {
		UserNotifactionRequest request = new UserNotifactionRequest();
		request.user_ids = shared.getString("ids", "");
		// Sent without a progress dialog, like the coupon, share and verification-code calls; the
		// result lands in user through userCallback.
		post("/user/notification", request, null, false, userCallback());
	}

	/**
	 * 把新优惠券标为已看过
	 */
	public void CouponHasReadState() {
		CouponRequest request = new CouponRequest();
		request.user_ids = shared.getString("ids", "");
		request.active_flag = "1";
		post("/coupon/markNewToOld", request, null, false, statusCallback());
	}

	/**
	 * 订单的分享红包：user 的 title、content、pic、url
	 */
	public void shareInterfaceForEnvelope(String orderIds) {
		UserNotifactionRequest request = new UserNotifactionRequest();
		request.user_ids = shared.getString("ids", "");
		// Reuses the notification request type and userCallback, so the share fields come back in
		// user and replace what getUserNotification put there.
		request.order_id = orderIds;
		post("/user/share", request, null, false, userCallback());
	}

	private BeeCallback<JSONObject> userCallback() {
		return new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				UserInfoModel.this.callback(url, jo, status);
				try {
					UserNotifactionResponse response = new UserNotifactionResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							// Replaces user as a whole. The notification, share and profile
							// replies all write this field, so user holds whichever of them last
							// succeeded.
							user = response.data;
						}
						UserInfoModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 发送绑定手机用的验证码
	 */
	public void requestAuthCodeForBind(String tel) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.telephone = tel;
		request.codetype = "1";
		post("/user/validate", request, null, false, statusCallback());
	}

	public void bindMobile(String tel, String code) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.user_ids = shared.getString("ids", "");
		request.telephone = tel;
		request.code = code;
		// Expects the code from requestAuthCodeForBind for the same tel; only the reply's status
		// is kept.
		post("/user/bindUser", request, null, true, statusCallback());
	}

	private BeeCallback<JSONObject> statusCallback() {
		return new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				UserInfoModel.this.callback(url, jo, status);
				try {
					CommNoDataResponse response = new CommNoDataResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						UserInfoModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * files 里的 File 让请求以 multipart 发出
	 */
	private void post(String path, Model request, Map<String, Object> files, boolean progress, BeeCallback<JSONObject> cb) {
		// Typed as Object because it may hold File values next to the "json" string.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (files != null) {
			params.putAll(files);
		}
		cb.url(path).type(JSONObject.class).params(params);
		// The dialog is attached only when progress is true; the request is sent either way.
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog);
		}
		aq.ajax(cb);
	}
}
