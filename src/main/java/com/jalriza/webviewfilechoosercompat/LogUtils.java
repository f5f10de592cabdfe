/*
 * Writes error-level log messages under one fixed tag through android.util.Log.
 */
package com.jalriza.webviewfilechoosercompat;

import android.util.Log;

public class LogUtils {
	public static void loge(String msg) {
		Log.e("TAGA", msg);
	}
}
