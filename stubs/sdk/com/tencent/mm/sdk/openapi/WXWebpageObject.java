/* Stand-in for the WeChat SDK's WXWebpageObject (old com.tencent.mm.sdk.openapi layout). */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
