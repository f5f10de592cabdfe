/*
 * Shows an about page with the app version, a service phone number read from shared preferences,
 * and rows that open the disclaimer web page or the phone dialer. The open-area row is hidden at
 * setup. No server replies are handled here.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.YkhStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowUsActivity extends BaseActivity implements BusinessResponse,
		View.OnClickListener {

	private ImageView back;
	private TextView headTextView;
	private RelativeLayout disclaimer;
	private RelativeLayout open_area;
	private RelativeLayout know_us_tel;
	private Intent intent;
	private TextView us_version;
	private TextView us_service_telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_know_us);
	}

	@Override
	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
		headTextView = (TextView) findViewById(R.id.top_view_text);
		headTextView.setText("了解我们");
	}

	@Override
	protected void setViewBody() {
		disclaimer = (RelativeLayout) findViewById(R.id.disclaimer);
		disclaimer.setOnClickListener(this);
		open_area = (RelativeLayout) findViewById(R.id.open_area);
		open_area.setOnClickListener(this);
		// Hidden, so the open_area click case cannot fire while the row stays GONE.
		open_area.setVisibility(View.GONE);
		
		us_version =  (TextView) findViewById(R.id.us_version);
		us_version.setText(getCurrentVersion());
		
		us_service_telephone =  (TextView) findViewById(R.id.us_service_telephone);
		// Mode 0 is MODE_PRIVATE. The number is stored under key "000012", and an empty string is
		// shown when the key is absent.
		SharedPreferences constant = getSharedPreferences("ykh_constants", 0);
		us_service_telephone.setText(constant.getString("000012", ""));
		know_us_tel = (RelativeLayout) findViewById(R.id.know_us_tel);
		know_us_tel.setOnClickListener(this);
	}

	/**
	 * This screen sends no requests, so there is nothing to handle.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.know_us_tel: {
			// The dialer opens only when a number was loaded. ACTION_DIAL fills in the number
			// without placing the call.
			String number = us_service_telephone.getText().toString();
			if(YkhStringUtils.isNotEmpty(number)){
				 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
				 startActivity(intent);
			}
			break;
		}
		case R.id.disclaimer:
			// Reuses the intent field and passes the page title and address to WebViewActivity as
			// extras.
			intent = new Intent(KnowUsActivity.this, WebViewActivity.class);
			intent.putExtra("title", getString(R.string.disclaimer_label));
			intent.putExtra("url", "http://api.buymedicine.example/ykh/disclaimer.html");
			startActivity(intent);
			break;
		case R.id.open_area: {
			Intent intent = new Intent(KnowUsActivity.this, OpenAreaListActivity.class);
			startActivity(intent);
			break;
		}
		}

	}
	
	/**
	 * Returns the installed versionName. If the package lookup throws NameNotFoundException, it
	 * logs the error and returns an empty string, which leaves the version label blank.
	 */
	private String getCurrentVersion() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UpdateManager.getCurrentVersion", "未知错误\n" + e.toString());
			e.printStackTrace();
			return "";
		}
	}

}
