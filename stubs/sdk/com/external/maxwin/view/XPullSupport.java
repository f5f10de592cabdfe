/* Stand-in for the XListView library's pull-to-refresh and load-more gestures. */
package com.external.maxwin.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * The pull gestures of a list, shared by XListView and XExpandableListView. It adds the header
 * (the list's first row) and the footer (its last row). Pulling down past the open header's
 * height and letting go refreshes; pulling up at the end by more than PULL_LOAD_MORE_DELTA, or
 * tapping the footer, loads more. Released parts slide back with a Scroller.
 */
public class XPullSupport {
	public interface Target {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** The header follows the finger at this fraction of its travel. */
	private static final float OFFSET_RADIO = 1.8f;

	private final ListView mList;
	private final Target mTarget;
	private final XUIHeader mHeader;
	private final XListViewFooter mFooter;
	private final Scroller mScroller;
	private final View.OnClickListener mFooterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startLoadMore();
		}
	};

	private float mLastY = -1;
	private int mScrollBack;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XPullSupport(ListView list, Target target) {
		mList = list;
		mTarget = target;
		mScroller = new Scroller(list.getContext(), new DecelerateInterpolator());
		mHeader = new XListViewHeader(list.getContext());
		list.addHeaderView(mHeader.getHeaderView());
		mFooter = new XListViewFooter(list.getContext());
		list.addFooterView(mFooter);
		mFooter.hide();
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeader.setXVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooter.show();
			mFooter.setState(XListViewFooter.STATE_NORMAL);
			mFooter.setOnClickListener(mFooterClick);
		} else {
			mFooter.hide();
			mFooter.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeader.setState(XUIHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeader.setRefreshTime(time);
	}

	/** Called by the list with each touch event before it handles the event itself. */
	public void onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mList.getFirstVisiblePosition() == 0 && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mList.getLastVisiblePosition() == mList.getCount() - 1
					&& (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (mList.getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeader.getVisibleHeight() > mHeader.getWrapHeaderHeight()) {
					mPullRefreshing = true;
					mHeader.setState(XUIHeader.STATE_REFRESHING);
					mTarget.onRefresh();
				}
				resetHeaderHeight();
			}
			if (mList.getLastVisiblePosition() == mList.getCount() - 1) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
	}

	/** Called from the list's computeScroll: moves a released header or footer back. */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeader.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooter.setBottomMargin(mScroller.getCurrY());
			}
			mList.postInvalidate();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeader.setState(mHeader.getVisibleHeight() > mHeader.getWrapHeaderHeight()
					? XUIHeader.STATE_READY : XUIHeader.STATE_NORMAL);
		}
		mList.setSelection(0);
	}

	/** Slides the header shut, or to its open height while a refresh runs. */
	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		if (height == 0 || (mPullRefreshing && height <= mHeader.getWrapHeaderHeight())) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeader.getWrapHeaderHeight() : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mList.invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooter.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooter.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooter.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooter.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mList.invalidate();
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(XListViewFooter.STATE_LOADING);
		mTarget.onLoadMore();
	}
}
