/* Stand-in for the Baidu push SDK's PushManager: there is no push service here, so removing tags does nothing. */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
	public static void delTags(Context context, List<String> tags) {
	}
}
