/* Stand-in for the Sina Weibo SDK's WeiboAuth: keeps the app key, redirect url and scope; no sign-in happens here. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	final String appKey, redirectUrl, scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
