/*
 * Shows the delivery areas that are open, fetched once when the screen's body is built. The model
 * is made in setViewBody, after listView has been found, so its reply always has a list to fill.
 */
package com.jalriza.buymedicine.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.AreaItemAdapter;
import com.jalriza.buymedicine.model.SelectAreaModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已开通的配送区域
 */
public class OpenAreaListActivity extends BaseActivity implements BusinessResponse {

	private ListView listView;
	private SelectAreaModel areaModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_select_district);
	}

	@Override
	protected void setViewHeader() {
		TextView title = (TextView) findViewById(R.id.top_view_text);
		title.setText(R.string.open_area_title);
	}

	@Override
	protected void setViewBody() {
		listView = (ListView) findViewById(R.id.district_list);
		areaModel = new SelectAreaModel(this);
		areaModel.addResponseListener(this);
		areaModel.getAllAreaList();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Any reply from the model, whatever its URL or status, sets a new adapter over the
		// model's areaList.
		listView.setAdapter(new AreaItemAdapter(this, areaModel.areaList));
	}
}
