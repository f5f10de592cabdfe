/*
 * Singleton wrapper around the "userInfo" preferences that stores the cart item count as an int
 * and reads the phone-binding fields. doCompat rewrites a count stored as a String into an int so
 * the int getters can read it.
 */
package com.jalriza.buymedicine.utils;

import android.content.SharedPreferences;

/**
 * 用户信息相关工具类
 */
public class UserInfoManager {

    private static final String USERINFO_SP_NAME = "userInfo";

    private static final String KEY_CART_COUNT = "cart_count";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile UserInfoManager sInstance;

    private static final byte[] mLock = new byte[0];

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (mLock) {
                if (sInstance == null) {
                    sInstance = new UserInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Obtained once when the singleton is built; the bind getters fetch the preferences again
     * instead.
     */
    private SharedPreferences shared = SharedPrefUtils.getSharedPreferences(USERINFO_SP_NAME);

    public void doCompat() {
        try {
            // The result is discarded; the read only detects the old String format through the
            // exception.
            SharedPrefUtils.getInt(shared, KEY_CART_COUNT, 0);
        } catch (ClassCastException e) {
            // 原来是用String存的……需要兼容一下
            String tempCount = SharedPrefUtils.getString(shared, KEY_CART_COUNT, "0");

            int value = 0;

            try {
                // Unparsable text falls back to 0, e.g. "3" becomes 3 and "abc" becomes 0.
                value = Integer.valueOf(tempCount);
            } catch (Exception numberFormatE) {
                // ignore, use the default
            }

            SharedPrefUtils.remove(KEY_CART_COUNT);
            SharedPrefUtils.savePreference(shared, KEY_CART_COUNT, value);
        }
    }

    public int getCartCount() {
        return SharedPrefUtils.getInt(shared, KEY_CART_COUNT, 0);
    }

    public String getCartCountStr(){
        return SharedPrefUtils.getInt(shared, KEY_CART_COUNT, 0) + "";
    }

    public void saveCartCount(int cartCount) {
        // Negative counts are stored as 0, e.g. -2 saves 0.
        SharedPrefUtils.savePreference(shared, KEY_CART_COUNT, Math.max(0, cartCount));
    }

    /**
     * 是否已绑定手机（登录和绑定手机时写入 "bind"）
     */
    public boolean isBindPhone() {
        // A missing key reads as false.
        return SharedPrefUtils.getSharedPreferences(USERINFO_SP_NAME).getBoolean("bind", false);
    }

    public String getBindPhone() {
        return SharedPrefUtils.getString(SharedPrefUtils.getSharedPreferences(USERINFO_SP_NAME), "telephone", "");
    }

}
