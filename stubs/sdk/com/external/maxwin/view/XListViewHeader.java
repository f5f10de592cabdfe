/* Stand-in for the XListView library's XListViewHeader. */
package com.external.maxwin.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalriza.buymedicine.R;

/**
 * The pull-down header of XListView and XExpandableListView: an arrow that turns when a release
 * would refresh, a spinner while refreshing, a hint and the time of the last refresh. It starts
 * closed (height 0); the list opens it as it is pulled.
 */
public class XListViewHeader extends LinearLayout implements XUIHeader {
	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mHint;
	private TextView mTime;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		mContent = findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgress = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTime = (TextView) findViewById(R.id.xlistview_header_time);
	}

	@Override
	public void setState(int state) {
		if (state == mState) {
			return;
		}
		mArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		mArrow.setRotation(state == STATE_READY ? 180 : 0);
		switch (state) {
		case STATE_READY:
			mHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mState = state;
	}

	@Override
	public void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	@Override
	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	/** The height of the open header: the content's fixed height in the layout. */
	@Override
	public int getWrapHeaderHeight() {
		return mContent.getLayoutParams().height;
	}

	@Override
	public void setRefreshTime(String time) {
		mTime.setText(time);
	}

	@Override
	public void setXVisibility(int visibility) {
		mContent.setVisibility(visibility);
	}

	@Override
	public View getHeaderView() {
		return this;
	}
}
