/* Stand-in for the Baidu search SDK's PoiSearch: answers from the stand-in place table (com.baidu.standin.PlaceTable).
 * In a city: the places of that city whose name, address or kind contains the keyword, name matches first.
 * Nearby: the matching places within the radius of the centre, nearest first. One page of the request's size,
 * delivered to the listener on the main thread. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.standin.PlaceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (isEmpty(option.city) || isEmpty(option.keyword)) {
			return false;
		}
		final String keyword = option.keyword;
		List<PlaceTable.Place> found = new ArrayList<PlaceTable.Place>();
		for (PlaceTable.Place p : PlaceTable.PLACES) {
			if (PlaceTable.sameCity(p.city, option.city) && PlaceTable.matches(p, keyword)) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<PlaceTable.Place>() {
			@Override
			public int compare(PlaceTable.Place a, PlaceTable.Place b) {
				return Boolean.compare(!a.name.contains(keyword), !b.name.contains(keyword));
			}
		});
		deliver(found, option.pageNum, option.pageCapacity);
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (isEmpty(option.keyword) || option.location == null) {
			return false;
		}
		final LatLng c = option.location;
		List<PlaceTable.Place> found = new ArrayList<PlaceTable.Place>();
		for (PlaceTable.Place p : PlaceTable.PLACES) {
			if (PlaceTable.matches(p, option.keyword)
					&& PlaceTable.distance(c.latitude, c.longitude, p.latitude, p.longitude) <= option.radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<PlaceTable.Place>() {
			@Override
			public int compare(PlaceTable.Place a, PlaceTable.Place b) {
				return Double.compare(PlaceTable.distance(c.latitude, c.longitude, a.latitude, a.longitude),
						PlaceTable.distance(c.latitude, c.longitude, b.latitude, b.longitude));
			}
		});
		deliver(found, option.pageNum, option.pageCapacity);
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private void deliver(List<PlaceTable.Place> found, int pageNum, int pageCapacity) {
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (int i = pageNum * pageCapacity; i < found.size() && i < (pageNum + 1) * pageCapacity; i++) {
			PlaceTable.Place p = found.get(i);
			PoiInfo info = new PoiInfo();
			info.name = p.name;
			info.address = p.address;
			info.city = p.city;
			info.phoneNum = p.phone;
			info.location = new LatLng(p.latitude, p.longitude);
			// Every result is a plain point, whereas the SDK can also return bus and subway
			// stations and lines.
			info.type = PoiInfo.POITYPE.POINT;
			page.add(info);
		}
		// Only this page is kept: unlike the SDK's PoiResult, which also reports total POI and
		// page counts, nothing tells the caller whether more pages exist.
		final PoiResult result = new PoiResult(page);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
