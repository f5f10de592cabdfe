/* Stand-in for the WeChat SDK's IWXAPI (old com.tencent.mm.sdk.openapi layout). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
