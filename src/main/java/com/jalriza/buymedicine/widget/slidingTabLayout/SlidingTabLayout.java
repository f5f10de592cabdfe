/*
 * Builds one bold, centred TextView per adapter page inside a SlidingTabStrip and listens to the
 * ViewPager. Taps go from a title to setCurrentItem. Pager scroll events go from the listener to
 * the strip, which draws the sliding bar, and to scrollTo, which keeps the current title centred.
 * The strip's children are the only record of the tabs, so they are rebuilt each time a pager is
 * attached.
 */
package com.jalriza.buymedicine.widget.slidingTabLayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles over a ViewPager, taken from the adapter's getPageTitle. Tapping a title turns
 * the pager to that page; a bar under the titles follows the pager as it scrolls, and the current
 * title takes the selected colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * These are converted to pixels with the screen density in populateTabStrip. For example, 16dp
	 * at density 2 gives 32px of padding on each side.
	 */
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 14;

	private ViewPager mViewPager;
	private SlidingTabStrip mTabStrip;
	/**
	 * One listener instance is kept so that setViewPager can remove it from the previous pager
	 * before adding it to the next.
	 */
	private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();
	/**
	 * Both colours start as black, so the current title looks no different until setTitleTextColor
	 * is called.
	 */
	private int mSelectedTextColor = 0xFF000000;
	private int mNormalTextColor = 0xFF000000;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to at least the scroll view's width. The tabs' zero
		// width with weight 1 relies on this to share the space.
		setFillViewport(true);
		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setTitleTextColor(int selectedColor, int normalColor) {
		mSelectedTextColor = selectedColor;
		mNormalTextColor = normalColor;
		updateTitleColors();
	}

	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	public void setViewPager(ViewPager viewPager) {
		// The old titles are dropped first. Otherwise attaching another pager would append its
		// titles after the old ones.
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mPageListener);
			// The pager must already have its adapter, since populateTabStrip calls getCount on
			// it.
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
			tabView.setTypeface(Typeface.DEFAULT_BOLD);
			tabView.setPadding(padding, padding, padding, padding);
			tabView.setText(adapter.getPageTitle(i));
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// The titles share the width equally when they fit.
			mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		updateTitleColors();
	}

	private void updateTitleColors() {
		// With no pager, -1 matches no child, so every title gets the normal colour.
		int selected = mViewPager == null ? -1 : mViewPager.getCurrentItem();
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			((TextView) mTabStrip.getChildAt(i)).setTextColor(i == selected ? mSelectedTextColor : mNormalTextColor);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Centres the tab in the view. For a tab at left 300 and width 100, a view width of
			// 400 and offset 0: 300 - 200 + 50 = 150. The scroll view clamps the result to its
			// scroll range.
			scrollTo(selectedChild.getLeft() + positionOffset - getWidth() / 2 + selectedChild.getWidth() / 2, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = mTabStrip.getChildCount();
			// The pager can report pages before the titles exist, or beyond them. Such events are
			// ignored so getChildAt below is never null.
			if (position < 0 || position >= tabStripChildCount) {
				return;
			}
			mTabStrip.onViewPagerPageChanged(position, positionOffset);
			View selectedTitle = mTabStrip.getChildAt(position);
			// Turns the page fraction into pixels. Halfway (0.5) past a 120px title scrolls 60px
			// further.
			int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
			scrollToTab(position, extraOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Kept for onPageSelected, which must tell a drag from a jump.
			mScrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// A tap (no drag) jumps the bar straight to the new tab.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			// Colours change only when a page is selected, not during the drag.
			updateTitleColors();
		}
	}
}
