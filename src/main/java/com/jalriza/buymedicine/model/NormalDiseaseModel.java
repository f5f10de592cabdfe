/*
 * Loads common disease groups page by page, ten per page, from one endpoint behind a wait dialog.
 * Page 1 starts a fresh list and any later page appends to codeList. The parsed list and the
 * server's pagination block are stored only when the reply reports success. Listeners are notified
 * for every non-null reply.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.PAGINATION;
import com.jalriza.buymedicine.protocol.request.NormalDiseaseRequest;
import com.jalriza.buymedicine.protocol.table.NORMAL_DISEASE;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见疾病分类及其疾病（分页，对症找药）。codeList 是到目前为止载入的全部页。
 */
public class NormalDiseaseModel extends BaseModel {

	public STATUS responseStatus;
	public ArrayList<NORMAL_DISEASE> codeList = new ArrayList<NORMAL_DISEASE>();
	/**
	 * Replaced by a fresh object on each successful reply, so it never mixes values from an older
	 * page.
	 */
	public PAGINATED paginated = new PAGINATED();

	public NormalDiseaseModel(Context context) {
		super(context);
	}

	public void getNormalDiseaseList() {
		getNormalDiseaseListMore(1);
	}

	/**
	 * The caller supplies the page number, since this model does not track which page was loaded
	 * last.
	 */
	public void getNormalDiseaseListMore(final int page) {
		NormalDiseaseRequest request = new NormalDiseaseRequest();
		request.pagination = new PAGINATION();
		request.pagination.page = page;
		request.pagination.count = 10;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				NormalDiseaseModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							// For page > 1, items go into the existing codeList object itself, so
							// anything holding that list sees them at once. For page 1, or 0 and
							// below, a new list is built.
							ArrayList<NORMAL_DISEASE> list = page > 1 ? codeList : new ArrayList<NORMAL_DISEASE>();
							JSONArray array = jo.optJSONArray("data");
							// A missing "data" array adds nothing but still counts as success. For
							// page 1 that leaves codeList empty.
							for (int i = 0; array != null && i < array.length(); i++) {
								NORMAL_DISEASE item = new NORMAL_DISEASE();
								item.fromJson(array.getJSONObject(i));
								list.add(item);
							}
							codeList = list;
							paginated = new PAGINATED();
							paginated.fromJson(jo.optJSONObject("paginated"));
						}
						NormalDiseaseModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/code/findCodeWithDiseaseListForPage").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
