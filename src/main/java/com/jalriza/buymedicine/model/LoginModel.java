/*
 * Signs a user in through one of four server calls and, when the reply reports success, stores the
 * session. Each public method builds a request and hands it to post, which serialises it as the
 * single "json" form field and attaches one shared callback. That callback records responseStatus,
 * passes successful user data to saveUser, and then notifies listeners. The device-account call
 * notifies even when no JSON came back. saveUser has package access, so the registration model can
 * store a session the same way.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.activeandroid.Model;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.UserSignInRequest;
import com.jalriza.buymedicine.protocol.request.UserSignUpRequest;
import com.jalriza.buymedicine.protocol.response.UserSignInResponse;
import com.jalriza.buymedicine.protocol.table.SIGNIN_DATA;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.utils.AddrsManager;
import com.jalriza.buymedicine.utils.UserInfoManager;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录。成功时把用户存进 SharedPreferences "userInfo"（ids 等），购物车数量存进 UserInfoManager。
 * 密码和注册时一样以小写 MD5 发送。
 */
public class LoginModel extends BaseModel {

	/**
	 * Status of the latest reply. Each reply the callback parses overwrites it before listeners
	 * are notified.
	 */
	public STATUS responseStatus;

	public LoginModel(Context context) {
		super(context);
	}

	/**
	 * name: 用户名或手机号
	 */
	public void login(String name, String pwd) {
		UserSignInRequest request = new UserSignInRequest();
		// A name that passes the phone check goes in telephone and anything else goes in user_ids,
		// so only one of the two is set.
		if (YkhStringUtils.isPhone(name)) {
			request.telephone = name;
		} else {
			request.user_ids = name;
		}
		// The password is hashed to MD5 and lowercased before it is sent, so the plain text never
		// goes into the request.
		request.password = DeviceUniqueUtil.strToMD5(pwd).toLowerCase();
		post("/user/signinV2", request, false);
	}

	/**
	 * 用医生树（合作方）的账号登录
	 */
	public void loginByDocTree(String user, String pwd) {
		UserSignInRequest request = new UserSignInRequest();
		request.user_ids = user;
		request.password = DeviceUniqueUtil.strToMD5(pwd).toLowerCase();
		post("/user/signinByYSS", request, false);
	}

	/**
	 * 用手机号和短信验证码登录
	 */
	public void loginByAuthCode(String tel, String code) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.telephone = tel;
		request.code = code;
		post("/user/signin", request, false);
	}

	/**
	 * 未登录时首次打开：为这台设备领一个账号并登录。没有回复时也通知。
	 */
	public void loginByGiveAccount(String client) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.imei = client;
		request.plateform = "Android";
		post("/user/newId", request, true);
	}

	/**
	 * alwaysNotify does two jobs. With true, listeners hear a reply even when jo is null, and the
	 * request runs without a progress dialog. With false, a wait dialog is shown and a null reply
	 * is not passed on.
	 */
	private void post(String path, Model request, final boolean alwaysNotify) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The base-class callback runs before parsing, so its handling happens whatever
				// the parse outcome.
				LoginModel.this.callback(url, jo, status);
				try {
					UserSignInResponse response = new UserSignInResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					// The session is saved before listeners are told, so a listener reacting to
					// success can already read the stored "ids".
					if (jo != null && response.status.succeed == 1) {
						saveUser(mContext, response.data);
					}
					if (jo != null || alwaysNotify) {
						LoginModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If serialising fails, the trace is printed and the request still goes out with no
			// "json" field.
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cb.url(path).type(JSONObject.class).params(params);
		if (alwaysNotify) {
			aq.ajax(cb);
		} else {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		}
	}

	/**
	 * 登录或注册成功后保存会话：ids（用户主键，请求里的 user_ids）、user_id、userid（账号名）、
	 * telephone、picture、bind，购物车数量，以及有效的默认收货地址。
	 */
	static void saveUser(Context context, SIGNIN_DATA data) {
		// "ids" and "user_id" both get the same key value, and other models read "ids" as the user
		// key for their requests. commit writes synchronously, so these values are stored before
		// the cart count and address are saved.
		SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		editor.putString("ids", data.user.ids);
		editor.putString("user_id", data.user.ids);
		editor.putString("userid", data.user.user_ids);
		editor.putString("telephone", data.user.telephone);
		editor.putString("picture", data.user.picture);
		// Only the value 1 maps to true. Any other value is stored as false.
		editor.putBoolean("bind", data.user.bind == 1);
		editor.commit();
		UserInfoManager.getInstance().saveCartCount(data.cart_count);
		// The address is kept only when its own check passes. Otherwise the previously saved
		// address stays.
		if (data.address.isAvaliable()) {
			AddrsManager.getInstance().saveAddrs(data.address);
		}
	}
}
