/* Stand-in for the Baidu map SDK's MapView: a view (inflatable from XML) that holds a BaiduMap, pans its camera
 * when dragged, reports touches to the map's touch listener, hits markers on a tap, and shows the info window
 * as a child placed above its point. It draws no tiles. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private float lastX, lastY, downX, downY;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging) {
				// The point under the finger stays under it: the centre moves against the drag.
				map.target = map.getProjection().fromScreenLocation(
						new Point(getWidth() / 2 - Math.round(x - lastX), getHeight() / 2 - Math.round(y - lastY)));
				lastX = x;
				lastY = y;
				requestLayout();
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				tap(x, y);
			}
			break;
		}
		if (map.touchListener != null) {
			map.touchListener.onTouch(event);
		}
		return true;
	}

	private void tap(float x, float y) {
		if (map.markerClickListener == null) {
			return;
		}
		Projection projection = map.getProjection();
		float slop = 24 * getResources().getDisplayMetrics().density;
		Marker hit = null;
		double best = slop;
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				Point p = projection.toScreenLocation(((Marker) o).position);
				double d = Math.hypot(p.x - x, p.y - y);
				if (d <= best) {
					best = d;
					hit = (Marker) o;
				}
			}
		}
		if (hit != null) {
			map.markerClickListener.onMarkerClick(hit);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null && w.position != null) {
			View v = w.view;
			Point p = map.getProjection().toScreenLocation(w.position);
			int l = p.x - v.getMeasuredWidth() / 2, t = p.y + w.yOffset - v.getMeasuredHeight();
			v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
		}
	}
}
