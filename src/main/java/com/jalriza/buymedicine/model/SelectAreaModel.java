package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.AreaRequest;
import com.jalriza.buymedicine.protocol.table.AREA;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个城市的区域
 */
public class SelectAreaModel extends BaseModel {

	public STATUS responseStatus;
	public ArrayList<AREA> areaList = new ArrayList<AREA>();

	public SelectAreaModel(Context context) {
		super(context);
	}

	public void getAreaList(String cityCd) {
		AreaRequest request = new AreaRequest();
		request.city = cityCd;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				SelectAreaModel.this.callback(url, jo, status);
				try {
					if (jo != null) {
						responseStatus = new STATUS();
						responseStatus.fromJson(jo.optJSONObject("status"));
						if (responseStatus.succeed == 1) {
							ArrayList<AREA> list = new ArrayList<AREA>();
							JSONArray array = jo.optJSONArray("data");
							for (int i = 0; array != null && i < array.length(); i++) {
								AREA area = new AREA();
								area.fromJson(array.getJSONObject(i));
								list.add(area);
							}
							areaList = list;
						}
						SelectAreaModel.this.OnMessageResponse(url, jo, status);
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
		cb.url("/area/findByCityId").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
