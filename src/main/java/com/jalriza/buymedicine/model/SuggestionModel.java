/*
 * Submits feedback text for the stored user to /feedback/saveFeedback. saveSuggestion fills the
 * request with the user ids from the "userInfo" preferences and the text, then posts it as a
 * "json" form field while a progress dialog shows. The callback keeps only the reply's status.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.SuggestionRequest;
import com.jalriza.buymedicine.protocol.response.SuggestionResponse;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestionModel extends BaseModel {

	public STATUS responseStatus;

	public SuggestionModel(Context context) {
		super(context);
	}

	public void saveSuggestion(String text) {
		SuggestionRequest request = new SuggestionRequest();
		request.user_ids = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("ids", "");
		request.comment = text;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				SuggestionModel.this.callback(url, jo, status);
				try {
					// The reply is parsed through SuggestionResponse, and responseStatus is
					// replaced before jo is checked for null.
					SuggestionResponse response = new SuggestionResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						// Reached only when a body arrived; a JSONException during parsing skips
						// it.
						SuggestionModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/feedback/saveFeedback").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
