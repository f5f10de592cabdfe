/* Stand-in for the Sina Weibo SDK's WeiboShareSDK: the Weibo client is never installed here, so it supports no
 * API level and a request is not sent. */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return -1;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				return false;
			}
		};
	}
}
