/* Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change that BaiduMap applies. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	final MapStatus status;
	/** A box to fit in the view, or null. */
	final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		this.status = status;
		this.bounds = bounds;
	}
}
