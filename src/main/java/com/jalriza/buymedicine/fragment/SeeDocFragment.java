/*
 * Shows a web page from a fixed URL in a WebView with JavaScript, DOM storage and zoom enabled. It
 * exposes this fragment to page scripts as "jsObject", so scripts can call the two annotated
 * methods for the bound phone and a device identifier. Links to the same fixed URL load in place,
 * and any other URL opens a WebViewActivity with the URL as an extra. A progress dialog shows from
 * each page start to its finish, and onDestroy detaches and destroys the WebView.
 */
package com.jalriza.buymedicine.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ZalteZa.Utils.DeviceUniqueUtil;
import com.ZalteZa.view.MyProgressDialog;
import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.WebViewActivity;
import com.jalriza.buymedicine.utils.UserInfoManager;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class SeeDocFragment extends PersistentViewFragment {
	private WebView webView;
	private static final String seeDocUrl = "http://php.seedoc.example/ykh/web/home/page";
	
	@Override
	protected void doInitialSetUp(View view, Bundle savedInstanceState) {
		webView = (WebView) view.findViewById(R.id.help_web);
		// Returning true consumes the long press, so the WebView's own long-press handling does
		// not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});


		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The initial scale is a percentage, here 25.
		webView.setInitialScale(25);
		// Registered before loadUrl so scripts on the first page can already call the bridge
		// methods, which must carry @JavascriptInterface.
		webView.addJavascriptInterface(this, "jsObject");
		webView.setWebViewClient(new MyWebViewClient(getActivity()));
		webView.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 设置缓存
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes each load go to the network even though app cache and DOM storage
		// are enabled below.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);

		webView.loadUrl(seeDocUrl);

		((TextView) view.findViewById(R.id.top_view_text)).setText(R.string.see_doc);
		// 首页不允许返回
		view.findViewById(R.id.top_view_back_frame)
				.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected int getLayoutIds() {
		return R.layout.fragment_see_doc;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup runs only while the WebView is still attached; it is removed from its parent
		// before stopLoading and destroy, then the field is cleared.
		if (webView != null && webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.setVisibility(View.GONE);
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
	}
	
	// Static, so it holds only the Context passed in (the hosting activity) and not the fragment.
	private static class MyWebViewClient extends WebViewClient {
		private MyProgressDialog loadDialog;
		private Context ctx;

		public MyWebViewClient(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView v, String url) {
			// Exact string match: the same page with an added query string or trailing slash
			// counts as another URL and opens WebViewActivity.
			if(!seeDocUrl.equals(url)){
				Intent it = new Intent(ctx, WebViewActivity.class);
				it.putExtra("url", url);
				ctx.startActivity(it);
			}else{
				v.loadUrl(url);
			}
			// True in both branches, so the WebView never follows a link by itself.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The dialog is created once and reused if another page start arrives before a finish,
			// so only one dialog is shown.
			if (loadDialog == null) {
				loadDialog = new MyProgressDialog(ctx, ctx.getString(R.string.hold_on));
			}
			loadDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (loadDialog != null) {
				loadDialog.dismiss();
				// Cleared so the next page start creates a new dialog.
				loadDialog = null;
			}
		}
	}

	@JavascriptInterface
	public String yhkAppGetUserPhone() {
		// The returned string is passed back to the calling page script.
		return UserInfoManager.getInstance().getBindPhone();
	}

	@JavascriptInterface
	public String yhkAppGetDeviceId() {
		return DeviceUniqueUtil.getDeviceUniqueInfoWithAndroid(getActivity());
	}
}
