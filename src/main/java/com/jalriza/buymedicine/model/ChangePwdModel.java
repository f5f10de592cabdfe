/*
 * Sends a password change for the user whose id is stored under "ids" in the "userInfo"
 * preferences, posting the request as one "json" parameter to /user/changepwdForBuyer with a
 * progress dialog shown. The reply's status lands in responseStatus before the listener is called
 * through OnMessageResponse; nothing beyond the status is kept.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.ChangePwdRequest;
import com.jalriza.buymedicine.protocol.response.ChangePwdResponse;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码。新旧密码都以小写 MD5 发送。
 */
public class ChangePwdModel extends BaseModel {

	public STATUS responseStatus;

	public ChangePwdModel(Context context) {
		super(context);
	}

	public void changePwd(String oldPwd, String newPwd) {
		ChangePwdRequest request = new ChangePwdRequest();
		request.ids = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("ids", "");
		// Both hashes are lower-cased, so the text sent does not depend on the letter case
		// strToMD5 returns.
		request.old_pwd = DeviceUniqueUtil.strToMD5(oldPwd).toLowerCase();
		request.new_pwd = DeviceUniqueUtil.strToMD5(newPwd).toLowerCase();
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				ChangePwdModel.this.callback(url, jo, status);
				try {
					ChangePwdResponse response = new ChangePwdResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					// With no reply the listener is not called, so a screen waiting on it gets no
					// signal.
					if (jo != null) {
						ChangePwdModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/user/changepwdForBuyer").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
