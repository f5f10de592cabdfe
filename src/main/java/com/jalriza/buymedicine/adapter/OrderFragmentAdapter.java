/*
 * Supplies four order-list tabs to a ViewPager. Each tab has an OrderContentFragment built in the
 * constructor from codes "1" to "4", and the title array gives the tab labels and the page count.
 */
package com.jalriza.buymedicine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalriza.buymedicine.fragment.OrderContentFragment;

public class OrderFragmentAdapter extends FragmentPagerAdapter{
	private OrderContentFragment total_order = null;
	private OrderContentFragment delivery_order = null;
	private OrderContentFragment deliving_order = null;
	private OrderContentFragment achieve_order = null;
	private String title[] = { "全部","待发货","配送中/自提", "已完成"};

	public OrderFragmentAdapter(FragmentManager fm) {
		super(fm);
		// The fragments are created up front and getItem hands back the same instance each time,
		// in title order: "1" for index 0 through "4" for index 3.
		total_order = OrderContentFragment.newInstance("1");
		delivery_order = OrderContentFragment.newInstance("2");
		deliving_order = OrderContentFragment.newInstance("3");
		achieve_order = OrderContentFragment.newInstance("4");

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any index inside the four titles; for example, position 5 maps to title
		// 1.
		return title[position % title.length];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = total_order;
				break;
			case 1:
				fragment = delivery_order;
				break;
			case 2:
				fragment = deliving_order;
				break;
			case 3:
				fragment = achieve_order;
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count follows the title array, so the titles and the getItem cases must stay in
		// step.
		return title.length;
	}
}
