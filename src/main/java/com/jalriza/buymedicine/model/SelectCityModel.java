/*
 * Fetches the list of codes filed under one code value from /code/findByCode and keeps it in
 * codeList. getCodeList sends the code as a "json" form field while a progress dialog shows. The
 * callback records the reply's status in responseStatus, replaces codeList with the data array
 * when succeed is 1, then calls OnMessageResponse.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.CodeRequest;
import com.jalriza.buymedicine.protocol.table.CODE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一组代码（"7" 为城市）
 */
public class SelectCityModel extends BaseModel {

	public STATUS responseStatus;
	public ArrayList<CODE> codeList = new ArrayList<CODE>();

	public SelectCityModel(Context context) {
		super(context);
	}

	public void getCodeList(String code) {
		CodeRequest request = new CodeRequest();
		request.code = code;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				SelectCityModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							// Filled as a local list first. A bad element throws JSONException out
							// of the loop before the swap, leaving codeList as it was and
							// OnMessageResponse uncalled.
							ArrayList<CODE> list = new ArrayList<CODE>();
							JSONArray array = jo.optJSONArray("data");
							for (int i = 0; array != null && i < array.length(); i++) {
								CODE item = new CODE();
								item.fromJson(array.getJSONObject(i));
								list.add(item);
							}
							codeList = list;
						}
						// Also called for failed statuses, so callers check responseStatus.succeed
						// before reading codeList; after a failure codeList still holds the prior
						// result.
						SelectCityModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/code/findByCode").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
