/*
 * Fetches medicine categories from one endpoint in two shapes: child categories for a given parent
 * type, or top-level categories for a city. Both public methods build a request, parse the reply
 * into their own list field, and share post, which sends the request as the "json" field to the
 * same path behind a wait dialog. A list is replaced only on a successful reply with a non-null
 * list, so a failed call leaves the previous contents in place. Listeners are notified for any
 * non-null reply.
 */
package com.jalriza.buymedicine.model;

import android.content.Context;

import com.ZalteZa.model.BaseModel;
import com.ZalteZa.model.BeeCallback;
import com.ZalteZa.view.MyProgressDialog;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.protocol.request.MedCategoryRequest;
import com.jalriza.buymedicine.protocol.response.MedCategoryResponse;
import com.jalriza.buymedicine.protocol.response.MedCategoryResponseV2_4;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY;
import com.jalriza.buymedicine.protocol.table.MED_CATEGORY_V2_4;
import com.jalriza.buymedicine.protocol.table.STATUS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品分类。data: 一级分类下的二级分类（各带三级分类）；category: 全部一级分类。
 */
public class MedCategoryModel extends BaseModel {

	/**
	 * Set from each reply this model parses, successful or not, before listeners hear of it.
	 */
	public STATUS responseStatus;
	public ArrayList<MED_CATEGORY> data = new ArrayList<MED_CATEGORY>();
	public ArrayList<MED_CATEGORY_V2_4> category = new ArrayList<MED_CATEGORY_V2_4>();

	public MedCategoryModel(Context context) {
		super(context);
	}

	/**
	 * Only typeId is set, not city. This is the request shape that fills data with the children of
	 * that parent.
	 */
	public void getCategoryModel(String parentTypeId) {
		MedCategoryRequest request = new MedCategoryRequest();
		request.typeId = parentTypeId;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedCategoryModel.this.callback(url, jo, status);
				try {
					MedCategoryResponse response = new MedCategoryResponse();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						// The old list is swapped out, not merged, so a caller holding a reference
						// to the previous list keeps the old items.
						if (response.status.succeed == 1 && response.data != null) {
							data = response.data;
						}
						MedCategoryModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post(request, cb);
	}

	/**
	 * 不带 type_id、带城市时，回复的是一级分类（带图标）
	 */
	public void getAllCategory(String cityId) {
		MedCategoryRequest request = new MedCategoryRequest();
		request.city = cityId;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				MedCategoryModel.this.callback(url, jo, status);
				try {
					MedCategoryResponseV2_4 response = new MedCategoryResponseV2_4();
					response.fromJson(jo);
					responseStatus = response.status;
					if (jo != null) {
						// This follows the same replace-on-success rule as data. category and data
						// are independent, so one call never clears the other.
						if (response.status.succeed == 1 && response.categorys != null) {
							category = response.categorys;
						}
						MedCategoryModel.this.OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		post(request, cb);
	}

	private void post(MedCategoryRequest request, BeeCallback<JSONObject> cb) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("json", request.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both request kinds go to this path. The fields set on the request decide which reply
		// shape comes back.
		cb.url("/home/secondType").type(JSONObject.class).params(params);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(cb);
	}
}
