/*
 * Wheel picker built on a ScrollView holding a vertical LinearLayout of one TextView per item.
 * setItems pads the list with offset blank rows at each end, so the first and last real items can
 * reach the middle line. onScrollChanged recolours the middle row while scrolling. After the
 * finger lifts, settleTask waits for the fling to stop, then settle snaps to the nearest row and
 * calls the listener. All row positions depend on the single measured itemHeight.
 */
package com.jalriza.buymedicine.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. It shows offset items above and below the selected one, always
 * stops with an item in the middle line, and tells the listener when the selection changes.
 */
public class WheelView extends ScrollView {

	private static final int TEXT_SIZE_SP = 16;
	private static final int ITEM_PADDING_DIPS = 10;
	private static final int SELECTED_COLOR = 0xFF333333;
	private static final int NORMAL_COLOR = 0xFFBBBBBB;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	/**
	 * Count of blank rows padded at each end and of rows shown above and below the middle. It
	 * takes effect only at the next setItems, and onMeasure reads it too, so set it before
	 * setItems.
	 */
	private int offset = 1;
	/**
	 * Measured once from the first row. It stays 0 until a first setItems, and while it is 0,
	 * onScrollChanged and settle do nothing.
	 */
	private int itemHeight = 0;
	/** Selected index counted over the padded list (offset blanks first). */
	private int selectedIndex = 1;
	/**
	 * Last index passed to the listener, so settle reports only real changes.
	 */
	private int reportedIndex = 1;
	private OnWheelViewListener onWheelViewListener;
	private Paint linePaint = new Paint();

	private Runnable settleTask = new Runnable() {
		// -1 means no reading yet, so the first run always posts again, at least 100ms after the
		// finger lifts.
		private int lastY = -1;

		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastY) {
				// still flinging
				lastY = y;
				// Checks again after 50ms and settles only when two readings in a row match.
				postDelayed(this, 50);
				return;
			}
			// Reset so that the next lift starts a fresh poll.
			lastY = -1;
			settle();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Shows these items with the first one selected.
	 */
	public void setItems(List<String> list) {
		items.clear();
		// With offset 1 and the list [A, B, C], the rows become ["", A, B, C, ""].
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// Later lists reuse the first height, so every row is assumed to be as tall as the first
		// row ever measured.
		if (itemHeight == 0 && views.getChildCount() > 0) {
			View first = views.getChildAt(0);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = first.getMeasuredHeight();
		}
		// Index offset is the first real item. At scroll 0 it lies in the middle line, with offset
		// blank rows above it.
		selectedIndex = offset;
		reportedIndex = offset;
		scrollTo(0, 0);
		refreshItemColors();
		requestLayout();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	public String getSeletedItem() {
		return items.get(selectedIndex);
	}

	public int getSeletedIndex() {
		// Removes the leading blanks, giving the position in the caller's list.
		return selectedIndex - offset;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (ITEM_PADDING_DIPS * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for the selected item and offset items on each side.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (itemHeight > 0) {
			// For scrollY 95 and itemHeight 40: round(2.375) = 2, plus offset 1 gives index 3. The
			// range check keeps the padded blanks from ever being selected.
			int index = Math.round((float) t / itemHeight) + offset;
			if (index != selectedIndex && index >= offset && index < items.size() - offset) {
				selectedIndex = index;
				refreshItemColors();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Drops any pending poll, so repeated touches leave only one settleTask running.
			removeCallbacks(settleTask);
			postDelayed(settleTask, 50);
		}
		return handled;
	}

	/**
	 * Scrolls the nearest item into the middle line and reports it when the selection changed.
	 */
	private void settle() {
		if (itemHeight == 0) {
			return;
		}
		// The row index counts real items. The clamp limits it to 0 .. real count - 1, for example
		// 0..2 for five padded rows with offset 1.
		int index = Math.round((float) getScrollY() / itemHeight);
		index = Math.max(0, Math.min(index, items.size() - 2 * offset - 1));
		// Scrolling to index * itemHeight puts real item index in the middle line, because offset
		// blank rows sit above it.
		smoothScrollTo(0, index * itemHeight);
		// The selection is set now rather than when the smooth scroll ends, so the listener sees
		// the final item at once.
		selectedIndex = index + offset;
		refreshItemColors();
		if (selectedIndex != reportedIndex) {
			reportedIndex = selectedIndex;
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(this, getSeletedIndex(), getSeletedItem());
			}
		}
	}

	private void refreshItemColors() {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// two lines framing the selected item
		float top = getScrollY() + itemHeight * offset;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	public interface OnWheelViewListener {
		void onSelected(View wheelView, int selectedIndex, String item);
	}
}
