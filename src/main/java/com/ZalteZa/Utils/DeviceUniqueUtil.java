package com.ZalteZa.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUniqueUtil {

	/** The MD5 of the text's UTF-8 bytes, as 32 hex digits. */
	public static String strToMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The device's ANDROID_ID. A device that has none gets a random id, kept in the "device"
	 * preferences so that it stays the same.
	 */
	public static String getDeviceUniqueInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/** The client string the guest login sends: "android " and the device id. */
	public static String getDeviceUniqueInfoWithAndroid(Context context) {
		return "android " + getDeviceUniqueInfo(context);
	}
}
