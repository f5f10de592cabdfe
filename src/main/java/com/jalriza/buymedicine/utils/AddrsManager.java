package com.jalriza.buymedicine.utils;

import android.content.SharedPreferences;

import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delivery address in use (located or chosen), kept across starts. getAddrs never returns
 * null: with nothing saved it is an empty address (coordinates 0, which means unknown).
 */
public class AddrsManager {
	private static final String KEY_ADDRS = "default_addrs";
	private static AddrsManager sInstance;

	public static synchronized AddrsManager getInstance() {
		if (sInstance == null) {
			sInstance = new AddrsManager();
		}
		return sInstance;
	}

	private SharedPreferences prefs() {
		return SharedPrefUtils.getSharedPreferences("addrs");
	}

	public USER_ADDRESS getAddrs() {
		USER_ADDRESS addrs = new USER_ADDRESS();
		String saved = prefs().getString(KEY_ADDRS, null);
		if (saved != null) {
			try {
				addrs.fromJson(new JSONObject(saved));
			} catch (JSONException e) {
				prefs().edit().remove(KEY_ADDRS).commit();
			}
		}
		return addrs;
	}

	/** null forgets the saved address. */
	public void saveAddrs(USER_ADDRESS addrs) {
		if (addrs == null) {
			prefs().edit().remove(KEY_ADDRS).commit();
			return;
		}
		try {
			prefs().edit().putString(KEY_ADDRS, addrs.toJson().toString()).commit();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
