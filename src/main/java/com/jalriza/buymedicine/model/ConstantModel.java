/*
 * Fetches the app constants without a progress dialog and caches them in the "ykh_constants"
 * preferences file, keyed by code_dtl with code_dtl_nm as the value. It sends an empty JSON object
 * as the "json" parameter and never calls OnMessageResponse, so callers get no notice of the
 * result and read the preferences later.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.protocol.ApiInterface;
import com.jalriza.buymedicine.protocol.table.CODE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关常量：每个 CODE 的 code_dtl_nm 按其 code_dtl（000002 等）存进 "ykh_constants"
 */
public class ConstantModel extends BaseModel {

	public ConstantModel(Context context) {
		super(context);
	}

	public void getConstants() {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				ConstantModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						STATUS responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						JSONArray array = jo.optJSONArray("data");
						// A failed status or a missing data array leaves the stored constants
						// untouched.
						if (responseStatus.succeed == 1 && array != null) {
							// Mode 0 is Context.MODE_PRIVATE. Entries are only added or
							// overwritten, so keys absent from a newer reply keep their values
							// from older fetches.
							SharedPreferences.Editor editor = mContext.getSharedPreferences("ykh_constants", 0).edit();
							for (int i = 0; i < array.length(); i++) {
								CODE item = new CODE();
								item.fromJson(array.getJSONObject(i));
								editor.putString(item.code_dtl, item.code_dtl_nm);
							}
							editor.commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("json", new JSONObject().toString());
		cb.url(ApiInterface.APP_CONSTANTS).type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
