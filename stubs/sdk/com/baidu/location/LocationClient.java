/* Stand-in for the Baidu location SDK's LocationClient: a device that reports, on the main thread, the place named
 * by -Dstandin.location (see com.baidu.standin.PlaceTable). A GPS fix (61) when the option opens GPS, else a
 * network fix (161); a key that names no place gives a failed fix (167). One fix per start()/requestLocation(),
 * repeated every scan span (>= 1000 ms) while started, as the real client does. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.standin.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0: the request is accepted; 1: the client is not started; 2: no listener. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		handler.removeCallbacks(fix);
		handler.post(fix);
		return 0;
	}

	private BDLocation locate() {
		PlaceTable.Place place = PlaceTable.devicePlace();
		if (place == null) {
			return new BDLocation(BDLocation.TypeServerError, null, false, 0);
		}
		return option.openGps ? new BDLocation(BDLocation.TypeGpsLocation, place, option.needAddress, 10f)
				: new BDLocation(BDLocation.TypeNetWorkLocation, place, option.needAddress, 40f);
	}
}
