package com.ZalteZa.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ZalteZa.model.ActivityManagerModel;
import com.ZalteZa.model.BusinessMessage;
import com.ZalteZa.model.BusinessResponse;
import com.ZalteZa.view.BeeInjector;
import com.external.androidquery.callback.AjaxStatus;
import com.jalriza.buymedicine.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens. setContentView fills the @BeeInjectId fields, makes the top bar's back
 * close the screen, then calls setViewHeader, setViewBody and setViewFooter in that order.
 * Live screens are kept in ActivityManagerModel, the task root first.
 */
public class BaseActivity extends FragmentActivity implements BusinessResponse {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerModel.liveActivityList.add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManagerModel.liveActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		View root = getWindow().getDecorView();
		BeeInjector.getInstance().injectView(this, root);
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		for (int id : new int[] { R.id.top_view_back, R.id.top_view_back_frame }) {
			View view = root.findViewById(id);
			if (view != null) {
				view.setOnClickListener(back);
			}
		}
		setViewHeader();
		setViewBody();
		setViewFooter();
	}

	protected void setViewHeader() {
	}

	protected void setViewBody() {
	}

	protected void setViewFooter() {
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
	}

	public void OnMessageResponse(BusinessMessage msg) throws JSONException {
	}
}
