/* Stand-in for the Umeng social SDK's UMWXHandler: the WeChat platform (friend, or Moments with setToCircle). */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(10086);
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
