/*
 * Draws one dot for each real item of the attached pager's adapter and fills the dot of the
 * current page. setViewPager hooks two listeners: a page listener that redraws on each page
 * change, and a data observer that remeasures and redraws when the adapter's data changes. Both
 * are taken off the previous pager first. onMeasure sizes the view from the dot radius, the gap
 * and the padding, and onDraw centres the row of dots inside the padding.
 */
package com.jalriza.buymedicine.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jalriza.buymedicine.adapter.basepageadapter.AbstractPagerAdapter;

/**
 * Row of dots under a pager, the current page's dot filled. Unlike the framework's
 * CirclePageIndicator it counts the real items of an endless AbstractPagerAdapter, so a looping
 * banner of three pictures shows three dots.
 */
public class CirclePageIndicatorCustom extends View {

	private ViewPager mViewPager;
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius and spacing in pixels, set in the constructor from 3 and 6 density-independent
	 * units.
	 */
	private float mRadius;
	private float mGap;

	private ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			invalidate();
		}
	};

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicatorCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mGap = 6 * density;
		mPaintFill.setStyle(Paint.Style.FILL);
		// The current dot is opaque white and the others are translucent white.
		mPaintFill.setColor(0xFFFFFFFF);
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(0x88FFFFFF);
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
			if (mViewPager.getAdapter() != null) {
				mViewPager.getAdapter().unregisterDataSetObserver(mDataObserver);
			}
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(mPageListener);
		if (mViewPager.getAdapter() != null) {
			mViewPager.getAdapter().registerDataSetObserver(mDataObserver);
		}
		requestLayout();
		invalidate();
	}

	private int getRealCount() {
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// For an AbstractPagerAdapter the dot count is getRealSize; any other adapter gives its
		// plain getCount.
		return adapter instanceof AbstractPagerAdapter ? ((AbstractPagerAdapter<?>) adapter).getRealSize()
				: adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getRealCount();
		// Example at density 2: the radius is 6 px and the gap 12 px, so three dots give 36 + 24 +
		// 1 = 61 px plus padding. The + 1 covers the fraction lost when the float is truncated to
		// int.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mGap + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getRealCount();
		// With no dots or only one, nothing is drawn, although onMeasure still reserves room for a
		// single dot.
		if (count <= 1) {
			return;
		}
		// The modulo maps an endless pager's position onto its real items; for example, item 7
		// with 3 real pages lights dot 1.
		int current = mViewPager.getCurrentItem() % count;
		float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
		// Left edge of the centred row. With the example above in a 100 px wide view without
		// padding, it is (100 - 60) / 2 = 20.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Each centre lies one diameter plus one gap after the previous one, giving 26, 50 and
			// 74 in the example, which leaves 20 px free on both sides.
			float cx = left + mRadius + i * (2 * mRadius + mGap);
			canvas.drawCircle(cx, cy, mRadius, i == current ? mPaintFill : mPaintPage);
		}
	}
}
