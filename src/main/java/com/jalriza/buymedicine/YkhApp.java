package com.jalriza.buymedicine;

import android.text.TextUtils;

import com.ZalteZa.ZalteZaApp;
import com.jalriza.buymedicine.fragment.TabsFragment;
import com.jalriza.buymedicine.protocol.table.USER_ADDRESS;
import com.jalriza.buymedicine.utils.AddrsManager;
import com.jalriza.buymedicine.utils.SharedPrefUtils;
import com.jalriza.buymedicine.utils.UserInfoManager;

/**
 * The application: the signed-in state, the default address and the tab bar that screens switch.
 */
public class YkhApp extends ZalteZaApp {
	private static YkhApp instance;
	private TabsFragment tabs;
	private boolean exit;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPrefUtils.init(this);
		UserInfoManager.getInstance().doCompat();
	}

	public static YkhApp getInstance() {
		return instance;
	}

	/** Signed in while "userInfo" holds the user's ids; signing out clears that file. */
	public boolean isLogin() {
		return !TextUtils.isEmpty(getSharedPreferences("userInfo", MODE_PRIVATE).getString("ids", ""));
	}

	/** The new default delivery address, or null on sign-out. */
	public void changeDefaultAddrs(USER_ADDRESS addrs) {
		AddrsManager.getInstance().saveAddrs(addrs);
	}

	public TabsFragment getTabs() {
		return tabs;
	}

	public void setTabs(TabsFragment tabs) {
		this.tabs = tabs;
	}

	public boolean isExit() {
		return exit;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}
}
