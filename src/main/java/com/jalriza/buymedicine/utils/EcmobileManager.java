package com.jalriza.buymedicine.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Share keys, read from the manifest's application meta-data. A key that is absent or empty gives
 * null, which callers take as "this platform is not configured".
 */
public class EcmobileManager {

	public static String getWeixinAppId(Context context) {
		return getMetaValue(context, "weixin_app_id");
	}

	public static String getSinaKey(Context context) {
		return getMetaValue(context, "sina_key");
	}

	public static String getSinaSecret(Context context) {
		return getMetaValue(context, "sina_secret");
	}

	public static String getSinaCallback(Context context) {
		return getMetaValue(context, "sina_callback");
	}

	private static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(key);
				if (value != null && value.toString().length() > 0) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
