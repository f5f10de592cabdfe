/* Stand-in for the Baidu search SDK's GeoCoder: answers from the stand-in place table (com.baidu.standin.PlaceTable),
 * on the main thread. Geocode: the first place of the city whose name or address contains the text asked for, or
 * that the text contains. Reverse geocode: the city and address of the place nearest the point. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.PlaceTable;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (option.address == null || option.address.length() == 0) {
			return false;
		}
		LatLng location = null;
		for (PlaceTable.Place p : PlaceTable.PLACES) {
			if (PlaceTable.sameCity(p.city, option.city) && (p.name.contains(option.address)
					|| p.address.contains(option.address) || option.address.contains(p.name))) {
				location = new LatLng(p.latitude, p.longitude);
				break;
			}
		}
		final GeoCodeResult result = new GeoCodeResult(option.address, location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option.location == null) {
			return false;
		}
		PlaceTable.Place p = PlaceTable.nearest(option.location.latitude, option.location.longitude);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(p.city, p.address, option.location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
