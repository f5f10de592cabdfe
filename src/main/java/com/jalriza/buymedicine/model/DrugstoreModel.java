/*
 * Fetches one drugstore's details by id and parses the reply by hand, taking the status from
 * "status" and a DRUGSTORE from "data". The request goes out as one "json" parameter with a
 * progress dialog shown, and the listener is told through OnMessageResponse once a reply arrives.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.DrugstoreRequest;
import com.jalriza.buymedicine.protocol.table.DRUGSTORE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药店资料，回复为 {"status", "data": DRUGSTORE}
 */
public class DrugstoreModel extends BaseModel {

	public STATUS responseStatus;
	public DRUGSTORE drugstore;

	public DrugstoreModel(Context context) {
		super(context);
	}

	public void getDrugstore(String drugstoreIds) {
		DrugstoreRequest request = new DrugstoreRequest();
		request.ids = drugstoreIds;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				DrugstoreModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						// With no reply neither field changes and the listener is not called.
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							// The store is parsed into a local first and assigned afterwards, so
							// drugstore is replaced by a whole object; on failure it keeps the
							// previous store, or null before the first success.
							DRUGSTORE store = new DRUGSTORE();
							store.fromJson(jo.optJSONObject("data"));
							drugstore = store;
						}
						DrugstoreModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/mst_drugstore/findMstDrugstoreInfo").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
