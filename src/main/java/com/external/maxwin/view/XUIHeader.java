/*
 * Contract for a pull-to-refresh list header: it exposes its view and heights, shows one of three
 * states (normal, ready, refreshing) and displays a refresh time.
 */
package com.external.maxwin.view;

import android.view.View;

public interface XUIHeader {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public int getWrapHeaderHeight();
	public int getVisibleHeight();
	public void setVisibleHeight(int height);
	public void setState(int state);
	public void setRefreshTime(String time);	
	public void setXVisibility(int xVisibility);
	public View getHeaderView();
}
