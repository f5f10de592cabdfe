/* Stand-in for the XListView library's XExpandableListView. */
package com.external.expandlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.external.maxwin.view.XPullSupport;

/** An ExpandableListView with pull-down refresh and a "load more" footer, as XListView. */
public class XExpandableListView extends ExpandableListView {
	public interface IXExpandableListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private XPullSupport mPull;
	private IXExpandableListViewListener mListener;

	public XExpandableListView(Context context) {
		super(context);
		init();
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPull = new XPullSupport(this, new XPullSupport.Target() {
			@Override
			public void onRefresh() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
	}

	public void setExpandableListViewListener(IXExpandableListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}
}
