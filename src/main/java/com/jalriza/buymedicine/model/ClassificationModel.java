/*
 * Loads generic medicine names for a disease or a symptom, ten per page, from two endpoints that
 * share one reply handler. Each public pair has a first-page call that delegates with page 1 and a
 * More call that takes an explicit page. The page number is captured in the callback, so page 1
 * replaces genericNmList and any later page appends to it. The caller must choose which page to
 * ask for next, for example from paginated, because the model keeps no page counter.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.activeandroid.Model;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.PAGINATION;
import com.jalriza.buymedicine.protocol.request.ClassificationRequest;
import com.jalriza.buymedicine.protocol.request.SymptomRequest;
import com.jalriza.buymedicine.protocol.response.ClassificationResponse;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个疾病或症状适用的药品通用名（分页）。genericNmList 是到目前为止载入的全部页。
 */
public class ClassificationModel extends BaseModel {

	public STATUS responseStatus;
	public ArrayList<String> genericNmList = new ArrayList<String>();
	/**
	 * Paging info from the latest successful reply; starts as an empty PAGINATED.
	 */
	public PAGINATED paginated = new PAGINATED();

	public ClassificationModel(Context context) {
		super(context);
	}

	public void getGenericNmList(String diseaseIds) {
		getGenericNmListMore(diseaseIds, 1);
	}

	public void getGenericNmListMore(String diseaseIds, int page) {
		ClassificationRequest request = new ClassificationRequest();
		request.disease_ids = diseaseIds;
		request.pagination = pagination(page);
		post("/medicine_disease/findGenericNmForPage", request, page);
	}

	public void getGenericNmListWithSymptom(String symptomIds) {
		getGenericNmListWithSymptomMore(symptomIds, 1);
	}

	public void getGenericNmListWithSymptomMore(String symptomIds, int page) {
		SymptomRequest request = new SymptomRequest();
		request.symptom_ids = symptomIds;
		request.pagination = pagination(page);
		post("/symptom/findGenericNmForPage", request, page);
	}

	private PAGINATION pagination(int page) {
		PAGINATION pagination = new PAGINATION();
		pagination.page = page;
		// Page size is fixed at 10 for both endpoints.
		pagination.count = 10;
		return pagination;
	}

	private void post(String path, Model request, final int page) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				ClassificationModel.this.callback(url, jo, status);
				try {
					ClassificationResponse response = new ClassificationResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						if (response.status.succeed == 1) {
							// Any page above 1 appends; page 1, or a zero or negative page,
							// replaces the list, so a refresh discards what was loaded.
							if (page > 1) {
								genericNmList.addAll(response.data);
							} else {
								// The list object is replaced, not refilled, so an adapter still
								// holding the old list reference will not see the new names.
								genericNmList = response.data;
							}
							paginated = response.paginated;
						}
						// Called even on a failed status, but not when the reply is missing.
						ClassificationModel.this.OnMessageResponse(url, jo, status);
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
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
