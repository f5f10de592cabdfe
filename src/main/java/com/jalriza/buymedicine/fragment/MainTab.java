/*
 * Enumerates the five bottom tabs, each pairing a numeric id, a title string resource, an icon
 * drawable and the fragment class to show. MainTabsFragment walks values() in declaration order to
 * build its tab bar, so the order of these constants is the order of the tabs.
 */
package com.jalriza.buymedicine.fragment;

import com.jalriza.buymedicine.R;

public enum MainTab {
	FIRTST_TAB(1, R.string.tab_first, R.drawable.ic_tab_home, HomeFragment.class),
	SECOND_TAB(2, R.string.tab_second, R.drawable.ic_tab_category, MedCategoryListFragment.class),
	THIRD_TAB(3, R.string.tab_third, R.drawable.ic_tab_see_doc, SeeDocFragment.class),
	FOURTH_TAB(4, R.string.tab_forth, R.drawable.ic_tab_cart, CartFragment.class),
	FIFTH_TAB(5, R.string.tab_fifth, R.drawable.ic_tab_order, OrderTabFragment.class);

	private int ids;

	private int tabTextRes;

	private int tabIconRes;

	/**
	 * Fragment class handed to FragmentTabHost.addTab, which creates the fragment when its tab is
	 * selected.
	 */
	private Class<?> clz;

	private MainTab(int ids, int tabTextRes, int tabIconRes, Class<?> clz) {
		this.ids = ids;
		this.tabTextRes = tabTextRes;
		this.tabIconRes = tabIconRes;
		this.clz = clz;
	}

	public int getIds() {
		return ids;
	}

	public int getTabTextRes() {
		return tabTextRes;
	}

	public int getTabIconRes() {
		return tabIconRes;
	}
	
	public Class<?> getClz() {
		return clz;
	}
	
}
