/*
 * A Runnable on the main-thread Handler turns one page and reposts itself every interval while
 * isAutoScroll is set. startAutoScroll removes any pending run before posting, so repeated starts
 * do not queue two loops. dispatchTouchEvent stops the loop on touch down and marks it as stopped
 * by touch; only a loop stopped that way can restart when the finger lifts. The constructor swaps
 * ViewPager's private scroller for one that multiplies the animation duration by a factor, which
 * scrollOnce raises only around automatic forward turns.
 */
package com.jalriza.buymedicine.component.autoscrollpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page by itself every interval. After the last page it goes back
 * to the first (animated only with border animation on). A touch stops the turning; with
 * setEnableAutoScrollWhenGetFocus(true) it starts again when the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Milliseconds between automatic turns, and also the wait before the first one.
	 */
	private static final int DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll = false;
	private boolean isStopByTouch = false;
	private boolean enableAutoScrollWhenGetFocus = false;
	private double autoScrollFactor = 1.0;
	private DurationScroller scroller;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (isAutoScroll) {
				scrollOnce();
				// The task reposts itself only while the flag holds, so clearing it ends the loop
				// after the current turn.
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewPagerScroller();
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * Auto turns take factor times the normal page animation.
	 */
	public void setAutoScrollDurationFactor(double scrollFactor) {
		autoScrollFactor = scrollFactor;
	}

	public void setEnableAutoScrollWhenGetFocus(boolean enable) {
		this.enableAutoScrollWhenGetFocus = enable;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With no adapter or a single page there is nothing to turn to.
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Past the last page, for example current 2 of 3, the pager goes back to 0 with the normal
		// duration. Forward turns use the factor: 2.0 doubles a 600 ms animation to 1200 ms. The
		// factor is reset right after, so swipes by the user keep normal speed.
		if (next >= count) {
			setCurrentItem(0, true);
		} else {
			scroller.factor = autoScrollFactor;
			setCurrentItem(next, true);
			scroller.factor = 1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Only a running loop is stopped by a touch, and only that case is marked for a restart.
		if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
			isStopByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& isStopByTouch) {
			isStopByTouch = false;
			if (enableAutoScrollWhenGetFocus) {
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * ViewPager keeps its Scroller private; a scroller that can stretch its duration is put in its
	 * place.
	 */
	private void setViewPagerScroller() {
		try {
			// The pager's own interpolator is read so the swapped-in scrolls look the same. If
			// reflection fails, the fallback scroller is never installed in the pager, and factors
			// then have no effect on its scrolls.
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
			scroller = new DurationScroller(getContext(), null);
		}
	}

	private static class DurationScroller extends Scroller {
		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Every scroll the installed scroller starts passes through here, so the factor scales
			// the requested duration, truncated to int.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
