/*
 * Sends sign-up, verification-code, phone-binding and password-reset requests through one helper.
 * post attaches a callback that records responseStatus and stores the session through
 * LoginModel.saveUser, but only for a successful sign-up reply. Two flags set whether listeners
 * hear a reply that produced no JSON (used for the code requests) and whether a wait dialog is
 * shown (used for the submit requests). Passwords are sent as lowercase MD5, either hashed here
 * or, for sign-up, already hashed by the caller.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.UserSignUpRequest;
import com.jalriza.buymedicine.protocol.response.UserSignUpResponse;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册、验证码、绑定手机、找回密码。注册成功即登录（同 LoginModel 保存会话）。
 */
public class RegisterModel extends BaseModel {

	public STATUS responseStatus;

	public RegisterModel(Context context) {
		super(context);
	}

	/**
	 * 发短信验证码。codetype: 0 注册，1 绑定手机。没有回复时也通知（界面要停止倒计时）。
	 */
	public void validate(String tel, int codetype) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.telephone = tel;
		// The int code is sent as a string.
		request.codetype = String.valueOf(codetype);
		post("/user/validate", request, true, false);
	}

	/**
	 * 语音验证码。type 1 为语音；codetype 同 validate。
	 */
	public void voiceValidate(String tel, int type, String codetype) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.telephone = tel;
		request.codetype = codetype;
		post("/user/monternet", request, true, false);
	}

	public void signup(UserSignUpRequest request, String smsCode) {
		signup(request, smsCode, null);
	}

	/**
	 * request.password 已是小写 MD5；invite 为空时保留 request 里的邀请码
	 */
	public void signup(UserSignUpRequest request, String smsCode, String invite) {
		// The code is written into the caller's request object, which is changed in place.
		request.code = smsCode;
		if (YkhStringUtils.isNotEmpty(invite)) {
			request.invitecode = invite;
		}
		post("/user/signupV2", request, false, true);
	}

	public void bindSubmitTelephone(String tel, String code, String requestcode, String pwd) {
		UserSignUpRequest request = new UserSignUpRequest();
		// The user key comes from the stored session, and an empty string is sent when none is
		// stored.
		request.user_ids = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("ids", "");
		request.telephone = tel;
		request.code = code;
		request.invitecode = requestcode;
		// With a null pwd no password field is set, so the bind request carries only the phone,
		// code and invite code.
		if (pwd != null) {
			request.password = DeviceUniqueUtil.strToMD5(pwd).toLowerCase();
		}
		post("/user/bindUser", request, false, true);
	}

	/**
	 * 找回密码的验证码。没有回复时也通知。
	 */
	public void validateWhenForgotPassword(String tel) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.telephone = tel;
		post("/user/fpValidate", request, true, false);
	}

	public void forget(String tel, String pwd, String code) {
		UserSignUpRequest request = new UserSignUpRequest();
		request.telephone = tel;
		request.password = DeviceUniqueUtil.strToMD5(pwd).toLowerCase();
		request.code = code;
		post("/user/forgetPassword", request, false, true);
	}

	private void post(String path, UserSignUpRequest request, final boolean alwaysNotify, boolean progress) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				RegisterModel.this.callback(url, jo, status);
				try {
					UserSignUpResponse response = new UserSignUpResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					// Sign-up is recognised by the end of the reply URL, since every request here
					// shares this callback. Other successful replies do not touch the stored
					// session.
					if (jo != null && response.status.succeed == 1 && url.endsWith("/user/signupV2")) {
						LoginModel.saveUser(mContext, response.data);
					}
					if (jo != null || alwaysNotify) {
						RegisterModel.this.OnMessageResponse(url, jo, status);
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
		// The dialog is attached to aq only when asked for, and ajax runs in both cases.
		if (progress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog);
		}
		aq.ajax(cb);
	}
}
