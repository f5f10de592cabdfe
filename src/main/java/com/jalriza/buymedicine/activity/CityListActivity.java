/*
 * Lists cities from SelectCityModel, opens AreaListActivity for the tapped city, and returns the
 * combined city and area choice to its caller. The list request starts in setViewBody, and each
 * response rebuilds the adapter from codeList. The area screen's result is repackaged and passed
 * straight back.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.adapter.CityItemAdapter;
import com.jalriza.buymedicine.model.SelectCityModel;
import com.jalriza.buymedicine.protocol.table.CODE;

import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity implements
		BusinessResponse, OnClickListener {
    
	public String default_district;
	private ImageView back;
	private SelectCityModel cityModel;

	private Intent intent;
	private TextView headTextView;
	private String title;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// The default result is cancel, so leaving by back or after a cancelled area pick reports
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.shs_select_district);
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);

		headTextView = (TextView) findViewById(R.id.top_view_text);

		title = intent.getStringExtra("title");
		headTextView.setText(title);
	}

	@Override
	protected void setViewBody() {

		listView = (ListView) findViewById(R.id.district_list);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (cityModel == null || cityModel.codeList==null) {
					return;
				}
				
				// The list has no header view, so the tapped position indexes codeList directly.
				CODE code = cityModel.codeList.get(arg2);
				if(code == null){
					return;
				}
				
				Intent intent = new Intent(CityListActivity.this,
						AreaListActivity.class);
				intent.putExtra("title", "选择区域");
				intent.putExtra("city_cd", code.code_dtl);
				intent.putExtra("city_nm", code.code_dtl_nm);
				// Request code 1 is sent, though onActivityResult switches only on resultCode.
				startActivityForResult(intent, 1);
			}

		});

		cityModel = new SelectCityModel(CityListActivity.this);
		cityModel.addResponseListener(this);
		cityModel.getCodeList("7"); // 获取城市数据
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Any response, whatever its URL or status, replaces the adapter with the current
		// codeList.
		CityItemAdapter adapter = new CityItemAdapter(this, cityModel.codeList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the area screen's intent is reused: its city_nm and city_cd extras are
		// copied to city_name and city_code, area_id and area_nm are rewritten unchanged, and the
		// same intent is returned. Every other result just closes this screen.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			data.putExtra("city_name", bundle.getString("city_nm"));
			data.putExtra("city_code", bundle.getString("city_cd"));
			data.putExtra("area_id", bundle.getString("area_id"));
			data.putExtra("area_nm", bundle.getString("area_nm"));
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			finish();
		}
	}
}
