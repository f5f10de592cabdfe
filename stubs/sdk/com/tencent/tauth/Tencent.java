/* Stand-in for the QQ SDK's Tencent: QQ is never installed here, so a share does nothing. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}
}
