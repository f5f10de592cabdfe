/*
 * Draws, below its child titles, a full-width border and a bar under the selected title.
 * SlidingTabLayout feeds it the pager's position and offset through onViewPagerPageChanged, which
 * records them and redraws. onDraw then blends the bar's edges between the current title and the
 * next. Thicknesses are fixed in pixels when the strip is built.
 */
package com.jalriza.buymedicine.widget.slidingTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The titles' row inside SlidingTabLayout. It draws a thin bottom border and, under the selected
 * title, a thicker bar that slides between titles with the pager's offset.
 */
class SlidingTabStrip extends LinearLayout {

	private static final int BOTTOM_BORDER_THICKNESS_DIPS = 1;
	private static final int BOTTOM_BORDER_COLOR = 0x1A000000;
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;

	private final int mBottomBorderThickness;
	private final int mSelectedIndicatorThickness;
	private final Paint mBottomBorderPaint = new Paint();
	private final Paint mSelectedIndicatorPaint = new Paint();
	private int[] mIndicatorColors = { 0xFF33B5E5 };

	private int mSelectedPosition;
	private float mSelectionOffset;

	SlidingTabStrip(Context context) {
		super(context);
		// LinearLayout skips onDraw by default, and without this the bar and the border would
		// never appear.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// The casts truncate. At density 1.5, the 1dp border is 1px and the 3dp bar is 4px.
		mBottomBorderThickness = (int) (BOTTOM_BORDER_THICKNESS_DIPS * density);
		mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		mBottomBorderPaint.setColor(BOTTOM_BORDER_COLOR);
	}

	void setSelectedIndicatorColors(int... colors) {
		mIndicatorColors = colors;
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int childCount = getChildCount();
		if (childCount > 0) {
			// mSelectedPosition must be a valid child index. SlidingTabLayout passes only
			// positions it has checked against the child count.
			View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			// Colours repeat by position. With two colours, position 3 uses the second.
			int color = mIndicatorColors[mSelectedPosition % mIndicatorColors.length];
			if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
				View nextTitle = getChildAt(mSelectedPosition + 1);
				// Linear blend of the edges. With offset 0.25, left 0 and the next title's left
				// 200, the bar starts at 50.
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
			}
			mSelectedIndicatorPaint.setColor(color);
			canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
		}
		// The border is drawn after the bar, so where they overlap the border's translucent colour
		// lies on top.
		canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);
	}
}
