package com.jalriza.buymedicine.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ZalteZa.activity.BaseActivity;
import com.ZalteZa.view.BeeInjectId;
import com.jalriza.buymedicine.R;

import java.util.Map;

/**
 * A web page in the app: extras "title", "url" and optionally "params" (a HashMap whose entries go
 * to the page as query parameters). Links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

	@BeeInjectId(id = R.id.web_view)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		Uri.Builder url = Uri.parse(getIntent().getStringExtra("url")).buildUpon();
		@SuppressWarnings("unchecked")
		Map<String, Object> params = (Map<String, Object>) getIntent().getSerializableExtra("params");
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				url.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		mWebView.loadUrl(url.build().toString());
	}

	@Override
	protected void setViewHeader() {
		((TextView) findViewById(R.id.tv_top_view_back)).setText(R.string.back_label);
		((TextView) findViewById(R.id.top_view_text)).setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void setViewBody() {
		mWebView.setWebViewClient(new WebViewClient());
	}
}
