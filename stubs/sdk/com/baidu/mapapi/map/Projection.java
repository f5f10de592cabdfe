/* Stand-in for the Baidu map SDK's Projection: maps view pixels to BD-09 points and back around the camera target
 * (which sits at the view's centre pixel), at 256 * 2^zoom pixels per 360 degrees of longitude. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final LatLng target;
	private final int cx, cy;
	private final double lngPerPx, latPerPx;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.cx = width / 2;
		this.cy = height / 2;
		this.lngPerPx = 360.0 / (256.0 * Math.pow(2, zoom));
		this.latPerPx = lngPerPx * Math.cos(Math.toRadians(target.latitude));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(target.latitude - (p.y - cy) * latPerPx, target.longitude + (p.x - cx) * lngPerPx);
	}

	Point toScreenLocation(LatLng ll) {
		return new Point((int) Math.round(cx + (ll.longitude - target.longitude) / lngPerPx),
				(int) Math.round(cy - (ll.latitude - target.latitude) / latPerPx));
	}
}
