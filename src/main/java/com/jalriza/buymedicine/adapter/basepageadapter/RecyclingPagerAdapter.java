package com.jalriza.buymedicine.adapter.basepageadapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter with a ListAdapter-like getView: pages taken off the pager are kept by view type
 * and handed back as convertView, so an endless pager only ever builds a few views.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private SparseArray<List<View>> scrapViews = new SparseArray<List<View>>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int viewType = getItemViewType(position);
		View convertView = null;
		List<View> scrap = scrapViews.get(viewType);
		if (scrap != null && !scrap.isEmpty()) {
			convertView = scrap.remove(scrap.size() - 1);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return new Page(view, viewType);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Page page = (Page) object;
		container.removeView(page.view);
		List<View> scrap = scrapViews.get(page.viewType);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			scrapViews.put(page.viewType, scrap);
		}
		scrap.add(page.view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((Page) object).view;
	}

	/**
	 * Pages are cheap to rebuild from the scrap, so after notifyDataSetChanged every page is
	 * bound again to the new data.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

	private static class Page {
		final View view;
		final int viewType;

		Page(View view, int viewType) {
			this.view = view;
			this.viewType = viewType;
		}
	}
}
