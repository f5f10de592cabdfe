/*
 * Fetches one page of a user's purchase history. getConsumeListRecoder fills a separate request
 * model with pagination and a user filter, sends it as a "json" form parameter to
 * "/user/getPurchaseHistory", and parses the reply into ConsumeResponseModel. The callback writes
 * status, paging info and the item list onto this instance, then calls OnMessageResponse so
 * listeners can read those fields. toJson and fromJson map only the pagination and filter objects.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.external.activeandroid.annotation.Column;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.protocol.PAGINATED;
import com.jalriza.buymedicine.protocol.PAGINATION;
import com.jalriza.buymedicine.protocol.request.MedicineSearchRequest;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequestModel extends BaseModel {

	public PAGINATED paginated;

	@Column(name="pagination")
	public PAGINATION pagination;

	@Column(name="filter")
	public MedicineSearchRequest filter;

	public STATUS responseStatus;

	public  List<CONSUME> list = new ArrayList<CONSUME>();

	public ConsumeRequestModel(Context context) {
		super(context);
	}
	
	
    public void getConsumeListRecoder(String user_id, int pageNo, Context ct){
    	// This extra instance only carries the outgoing fields; results are stored on the
    	// enclosing instance.
    	ConsumeRequestModel request = new ConsumeRequestModel(ct);
    	MedicineSearchRequest filter = new MedicineSearchRequest();
    	
    	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The base callback runs before the reply is parsed.
				ConsumeRequestModel.this.callback(url, jo, status);
				try {
					ConsumeResponseModel response = new ConsumeResponseModel();
					response.fromJson(jo);
					if(jo!=null){
						responseStatus = response.status;
						paginated = response.paginated;
						// The list is replaced, not appended, and only on success; on failure the
						// previous list stays while status and paging change.
						if (response.status.succeed == 1) {
							list = response.data;
						} 
						ConsumeRequestModel.this.OnMessageResponse(url, jo, status);
					}
		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    	};
		
    	request.filter = filter;
    	request.filter.user_ids = user_id;
		PAGINATION pagination = new PAGINATION();
		pagination.page = pageNo;
		// Page size is fixed at 10, and pageNo is sent unchanged.
		pagination.count = 10;
		request.pagination = pagination;

    	
		Map<String, String> params = new HashMap<String, String>();
		try {
			// If serializing fails, params stays empty and the request is still sent without the
			// "json" parameter.
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		cb.url("/user/getPurchaseHistory").type(JSONObject.class).params(params);
		aq.ajax(cb);

    }



	/**
	 * Null input leaves both fields untouched; a missing key passes null to the nested fromJson.
	 */
	public  void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		PAGINATION pagination = new PAGINATION();
		pagination.fromJson(jsonObject.optJSONObject("pagination"));
		this.pagination = pagination;

		MedicineSearchRequest filter = new MedicineSearchRequest();


		filter.fromJson(jsonObject.optJSONObject("filter"));
		this.filter = filter;
	}



	public  JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();

		// Null fields are left out of the produced object.
		if (pagination != null) {
			localItemObject.put("pagination", pagination.toJson());
		}

		if (filter != null) {
			localItemObject.put("filter", filter.toJson());
		}
		return localItemObject;
	}
}
