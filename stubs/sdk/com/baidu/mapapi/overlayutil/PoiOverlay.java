/* Stand-in for the PoiOverlay helper shipped as source with the Baidu map SDK's samples: puts a marker on the map
 * for each POI of a search result and turns a tap on one into onPoiClick(index in getAllPoi()). */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private PoiResult poiResult;
	/** markers.get(i) is the marker of getAllPoi().get(i), or null for a POI without a location. */
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		for (PoiInfo info : poiResult.getAllPoi()) {
			markers.add(info.location == null ? null
					: (Marker) baiduMap.addOverlay(new MarkerOptions().position(info.location)));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			if (marker != null) {
				marker.remove();
			}
		}
		markers.clear();
	}

	public void zoomToSpan() {
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		boolean any = false;
		for (PoiInfo info : poiResult.getAllPoi()) {
			if (info.location != null) {
				b.include(info.location);
				any = true;
			}
		}
		if (any) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
		}
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
