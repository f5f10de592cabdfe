/*
 * Writes messages to the Android log at error level, under one fixed tag.
 */
package com.ZalteZa.Utils;

import android.util.Log;

public class Utils {
	private static final String TAG = "ZalteZa";

	public static void Loge(String msg) {
		Log.e(TAG, msg);
	}
}
