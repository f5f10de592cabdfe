/*
 * Stores a user with a bound phone, adds SeeDocFragment to a bare FragmentActivity and checks its
 * WebView. It checks the URL loaded first, and that the object registered for the page's script as
 * "jsObject" answers with the stored phone. It also checks that a link to another URL opens
 * WebViewActivity carrying that URL.
 */
package com.jalriza.buymedicine.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.jalriza.buymedicine.R;
import com.jalriza.buymedicine.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The see-doctor tab of the five-tab bar: its web page and the page's bridge to the app. */
@RunWith(RobolectricTestRunner.class)
public class SeeDocFragmentTest {
	@Test
	public void loadsItsPageAndAnswersItsBridge() {
		// The phone returned through the bridge must equal the telephone written here.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("ids", "100001")
				.putBoolean("bind", true).putString("telephone", "13800138000").commit();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SeeDocFragment()).commitNow();
		WebView web = (WebView) host.findViewById(R.id.help_web);
		ShadowWebView page = shadowOf(web);
		assertEquals("http://php.seedoc.example/ykh/web/home/page", page.getLastLoadedUrl());
		// The bridge object is the fragment itself, so the cast holds and the method is called
		// just as the page's script would call it.
		assertEquals("13800138000", ((SeeDocFragment) page.getJavascriptInterface("jsObject")).yhkAppGetUserPhone());

		// Called directly on the client: the URL goes to a new WebViewActivity in its "url" extra
		// instead of loading in place.
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://php.seedoc.example/ykh/help.html");
		Intent other = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("http://php.seedoc.example/ykh/help.html", other.getStringExtra("url"));
	}
}
