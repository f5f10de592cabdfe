/* Stand-in for the ViewPagerIndicator library's CirclePageIndicator. */
package com.external.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled. It listens to the
 * pager and its adapter itself, so it follows swipes and changes in the page count.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius and colors are fixed in this stub; the library reads them from the view's XML
		// attributes.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(0x66ffffff);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xffff7f00);
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		PagerAdapter adapter = mViewPager.getAdapter();
		// Here a pager without an adapter is accepted; the library throws IllegalStateException
		// instead.
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = mRadius * 3;
		float left = (getWidth() - (count * 2 * mRadius + (count - 1) * mRadius)) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(count - 1, 0) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	/**
	 * Empty in this stub, so the filled dot jumps on selection; the library slides it with the
	 * scroll offset.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
