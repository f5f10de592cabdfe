/*
 * Shows the about screen: a header with a back arrow and a title, plus a body of rows that each
 * open another screen or start an update check when tapped. setViewHeader and setViewBody look up
 * views in the layout set in onCreate and register this activity as the click listener on each, so
 * onClick dispatches on the tapped view's id.
 */
package com.jalriza.buymedicine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.utils.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, BusinessResponse {



	private RelativeLayout us_suggestion;
	private RelativeLayout us_check_update;
	private RelativeLayout us_recommend_friends;
	private RelativeLayout us_help;
	private RelativeLayout us_know_us;

	private WebView about_webView;
	private Intent intent;
	private ImageView  back;
    private TextView headTextView;
    private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shs_about_us);

	}

	protected void setViewHeader() {
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(this);
        headTextView=(TextView) findViewById(R.id.top_view_text);
        headTextView.setText("关于我们");
	};

	protected void setViewBody() {

		us_suggestion = (RelativeLayout) findViewById(R.id.us_suggestion);
		us_suggestion.setOnClickListener(this);
		us_check_update = (RelativeLayout) findViewById(R.id.us_check_update);
		us_check_update.setOnClickListener(this);
		us_recommend_friends = (RelativeLayout) findViewById(R.id.us_recommend_friends);
		us_recommend_friends.setOnClickListener(this);
		// The recommend-friends row gets a listener but is hidden with GONE, so it takes no taps
		// while hidden.
		us_recommend_friends.setVisibility(View.GONE);
		us_help = (RelativeLayout) findViewById(R.id.us_help);
		us_help.setOnClickListener(this);
		us_know_us = (RelativeLayout) findViewById(R.id.us_know_us);
		us_know_us.setOnClickListener(this);

	}

	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {


			 case R.id.top_view_back:
				 finish();
				 break;
             //意见反馈
			 case R.id.us_suggestion:
				 // The intent field is reused by each navigation case; each case builds a fresh
				 // Intent before starting the activity.
				 intent = new Intent(AboutUsActivity.this, SuggestionActivity.class);
				 startActivity(intent);
				 break;
				//检查更新
			 case R.id.us_check_update:
				 // The update calls run in the order initService, server address, display flag,
				 // then checkUpdateVer, so the check starts with the address and flag already set
				 // on the manager.
				 UpdateManager updateManager=new UpdateManager(this, 1);
				 updateManager.initService();
				 updateManager.setAPIServerAddress("http://api.pharmacy.example:8081/");
				 updateManager.isDisp=true;
				 updateManager.checkUpdateVer();
				 break;
			 case R.id.us_help:
				 // The help row opens the generic web view screen, which is handed its title and
				 // page under the "title" and "url" extra keys.
				 intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
				 intent.putExtra("title", "使用帮助");
				 intent.putExtra("url", "http://api.pharmacy.example/ykh/help.html");
				 startActivity(intent);
				 break;
		 	 case R.id.us_know_us:
				 intent = new Intent(AboutUsActivity.this, KnowUsActivity.class);
				 startActivity(intent);
			 	break;


		 default:
				break;
		}

		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		
		
	}


}
