/*
 * Lets code without a Context open named or default preference files through a Context kept in a
 * static field. init must run before any other method here, because every other method reads
 * sContext. All writes use commit, so they are on disk before the call returns.
 */
package com.jalriza.buymedicine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preferences reached without a Context: YkhApp hands in the application at start.
 */
public class SharedPrefUtils {
	/**
	 * Stays null until init. Any getter or remove called earlier throws NullPointerException.
	 */
	private static Context sContext;

	public static void init(Context context) {
		// Keeps the application context rather than the caller's, so the static field never holds
		// on to an activity.
		sContext = context.getApplicationContext();
	}

	public static SharedPreferences getSharedPreferences(String name) {
		return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getDefaultSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(sContext);
	}

	/** Throws ClassCastException when the value is stored as another type. */
	public static int getInt(SharedPreferences prefs, String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static String getString(SharedPreferences prefs, String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * Works only on the default preferences. A key kept in a named file through
	 * getSharedPreferences(name) is not touched.
	 */
	public static void remove(String key) {
		getDefaultSharedPreferences().edit().remove(key).commit();
	}

	public static void savePreference(SharedPreferences prefs, String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any type not tested above (String, Double, another object) is stored as its toString
			// text, so reading it back needs getString.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}
}
