/* Stand-in for the Android Query library's AQUtility. */
package com.external.androidquery.util;

import android.content.Context;
import android.util.Log;

public class AQUtility {
	private static final String TAG = "AQuery";

	public static int dip2pixel(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Logs on every call here; Android Query logs only after setDebug(true).
	 */
	public static void debug(Object msg, Object msg2) {
		Log.d(TAG, msg + ":" + msg2);
	}

	public static void report(Throwable e) {
		Log.w(TAG, "reporting", e);
	}
}
