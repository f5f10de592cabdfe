/* Stand-in for the Sina Weibo SDK's IWeiboShareAPI. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(BaseRequest request);
}
