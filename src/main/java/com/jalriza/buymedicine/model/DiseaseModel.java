/*
 * Loads diseases for a disease category or symptoms for a body part, ten per page, and parses both
 * replies in one handler chosen by the symptom flag. Each kind has a first-page call that
 * delegates with page 1 and a More call with an explicit page. Page 1 starts a new list and later
 * pages add to the existing one. paginated and responseStatus are shared by both kinds, so they
 * describe whichever reply arrived last.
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
import com.jalriza.buymedicine.protocol.request.DiseaseRequest;
import com.jalriza.buymedicine.protocol.request.SymptomPartsRequest;
import com.jalriza.buymedicine.protocol.table.DISEASE;
import com.jalriza.buymedicine.protocol.table.STATUS;
import com.jalriza.buymedicine.protocol.table.SYMPTOM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一类疾病下的疾病，或身体某部位的症状（都分页）。两个列表都是到目前为止载入的全部页。
 */
public class DiseaseModel extends BaseModel {

	public STATUS responseStatus;
	public ArrayList<DISEASE> diseaseList = new ArrayList<DISEASE>();
	public ArrayList<SYMPTOM> symptomList = new ArrayList<SYMPTOM>();
	public PAGINATED paginated = new PAGINATED();

	public DiseaseModel(Context context) {
		super(context);
	}

	/**
	 * id: 疾病分类（code_dtl）
	 */
	public void getDiseaseList(String id) {
		getDiseaseListMore(id, 1);
	}

	public void getDiseaseListMore(String id, int page) {
		DiseaseRequest request = new DiseaseRequest();
		request.disease_com_id = id;
		// request.pagination is used without being created here, so this depends on DiseaseRequest
		// supplying it.
		request.pagination.page = page;
		request.pagination.count = 10;
		post("/disease/listForPage", request, page, false);
	}

	/**
	 * position: "1" 正面，"2" 背面；sex: "1" 男，"2" 女；part: 身体部位
	 */
	public void checkSelfByPart(String position, String sex, String part) {
		checkSelfByPartMore(position, sex, part, 1);
	}

	public void checkSelfByPartMore(String position, String sex, String part, int page) {
		SymptomPartsRequest request = new SymptomPartsRequest();
		request.position = position;
		request.sex = sex;
		request.bodypart_spec_id = part;
		request.pagination.page = page;
		request.pagination.count = 10;
		post("/symptom/partForPage", request, page, true);
	}

	private void post(String path, Model request, final int page, final boolean symptom) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				DiseaseModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						// responseStatus is only replaced when a reply arrives; with none it keeps
						// the previous status and no listener is called.
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							JSONArray array = jo.optJSONArray("data");
							if (symptom) {
								// For pages above 1 items are added in place to the current list
								// object, so an adapter holding it sees them; page 1 builds a
								// fresh list that replaces it.
								ArrayList<SYMPTOM> list = page > 1 ? symptomList : new ArrayList<SYMPTOM>();
								// A missing data array adds nothing, so page 1 with no data leaves
								// an empty list.
								for (int i = 0; array != null && i < array.length(); i++) {
									SYMPTOM item = new SYMPTOM();
									item.fromJson(array.getJSONObject(i));
									list.add(item);
								}
								symptomList = list;
							} else {
								ArrayList<DISEASE> list = page > 1 ? diseaseList : new ArrayList<DISEASE>();
								for (int i = 0; array != null && i < array.length(); i++) {
									DISEASE item = new DISEASE();
									item.fromJson(array.getJSONObject(i));
									list.add(item);
								}
								diseaseList = list;
							}
							// A new PAGINATED is parsed each time, so even a reply without a
							// paginated object replaces the previous paging object.
							paginated = new PAGINATED();
							paginated.fromJson(jo.optJSONObject("paginated"));
						}
						DiseaseModel.this.OnMessageResponse(url, jo, status);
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
