/*
 * Turns a downward drag into header padding whenever the drag starts, or arrives, while the first
 * row is visible. The header sits hidden at top padding -height, and a pull of p pixels moves it
 * to p - height. A state field moves through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING, and changeState sets the tip text, progress bar and padding for each state. Lifting
 * the finger in RELEASE_TO_REFRESH calls onRefresh and keeps the header fully shown until
 * onRefreshComplete returns the list to DONE.
 */
package com.jalriza.buymedicine.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

/**
 * ListView with pull-to-refresh. Its header row (one header view, counted by
 * getHeaderViewsCount) shows while the list is pulled down from the top; let go far enough and
 * onRefresh runs until onRefreshComplete.
 */
public class RTPullListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final int RATIO = 2;

	private View mHeaderView;
	private TextView mTipsView;
	private ProgressBar mProgressBar;
	private int mHeaderHeight;
	private int mState = DONE;
	private float mStartY;
	private boolean mTracking;
	private OnRefreshListener mRefreshListener;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_rt_pull_header, this, false);
		mTipsView = (TextView) mHeaderView.findViewById(R.id.tv_refresh_tips);
		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pb_refreshing);
		// The header is measured once with no limits so its full height is known before layout.
		// Both the hidden padding and the release threshold come from this height.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		addHeaderView(mHeaderView, null, false);
		changeState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag only counts when the first row, the header, is on screen at touch down.
			mTracking = getFirstVisiblePosition() == 0;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top in the middle of a gesture, tracking starts there and
			// the start point is reset, so the pull begins at zero.
			if (!mTracking && getFirstVisiblePosition() == 0) {
				mTracking = true;
				mStartY = ev.getY();
			}
			if (mTracking && mState != REFRESHING) {
				// Example with a 60 px header: a finger 150 px down gives a pull of 75, which is
				// at least 60, so the state is RELEASE_TO_REFRESH with top padding 15. At 100 px
				// down the pull is 50, giving PULL_TO_REFRESH and padding -10.
				int pull = (int) ((ev.getY() - mStartY) / RATIO);
				if (pull > 0) {
					changeState(pull >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					mHeaderView.setPadding(0, pull - mHeaderHeight, 0, 0);
					// Returning true skips super.onTouchEvent, so the list stays pinned at the top
					// instead of scrolling along with the pull.
					setSelection(0);
					return true;
				} else if (mState != DONE) {
					// Pushing back above the start point hides the header again.
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release short of the header height drops the pull, and a release during REFRESHING
			// changes nothing.
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mState == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			mTracking = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void changeState(int state) {
		// Repeating the same state is skipped, so the text is not reset on every move event. DONE
		// is always reapplied, so the header is hidden even at construction, when mState already
		// holds DONE.
		if (mState == state && state != DONE) {
			return;
		}
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsView.setText(R.string.xlistview_header_hint_normal);
			break;
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsView.setText(R.string.xlistview_header_hint_ready);
			break;
		case REFRESHING:
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsView.setText(R.string.xlistview_header_hint_loading);
			mHeaderView.setPadding(0, 0, 0, 0);
			break;
		default:
			mProgressBar.setVisibility(View.GONE);
			mTipsView.setText(R.string.xlistview_header_hint_normal);
			mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
			break;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
