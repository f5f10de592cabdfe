/*
 * Submits a drugstore evaluation built by the caller, posting it as one "json" parameter to
 * /drugstore_est/saveDrugstoreEst with a progress dialog shown; only the reply status is kept, in
 * responseStatus.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.EvaluateRequest;
import com.jalriza.buymedicine.protocol.response.EvaluateResponse;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价药店
 */
public class EvaluateModel extends BaseModel {

	public STATUS responseStatus;

	public EvaluateModel(Context context) {
		super(context);
	}

	public void submitEvaluate(EvaluateRequest request) {
		// The stored user id from "userInfo" is filled in only when the caller left user_ids
		// empty, and it is written into the caller's own request object.
		if (YkhStringUtils.isEmpty(request.user_ids)) {
			request.user_ids = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("ids", "");
		}
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				EvaluateModel.this.callback(url, jo, status);
				try {
					EvaluateResponse response = new EvaluateResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					// The listener hears back only when a reply arrives, whether its status says
					// success or failure.
					if (jo != null) {
						EvaluateModel.this.OnMessageResponse(url, jo, status);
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
			// A serialization failure leaves params empty, and the request is still sent.
			e.printStackTrace();
		}
		cb.url("/drugstore_est/saveDrugstoreEst").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
