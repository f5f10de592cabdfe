/* Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView (camera target and zoom, overlays, the info
 * window, the "me" point) and its listeners. Camera changes apply at once. */
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	LatLng target = new LatLng(39.915, 116.404);
	float zoom = 12;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	MyLocationData myLocationData;
	boolean myLocationEnabled;
	int mapType = MAP_TYPE_NORMAL;
	OnMapTouchListener touchListener;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status != null) {
			if (update.status.target != null) {
				target = update.status.target;
			}
			if (!Float.isNaN(update.status.zoom)) {
				zoom = Math.max(3, Math.min(21, update.status.zoom));
			}
		}
		if (update.bounds != null) {
			LatLng ne = update.bounds.northeast, sw = update.bounds.southwest;
			target = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
			double lngSpan = ne.longitude - sw.longitude;
			double latSpan = (ne.latitude - sw.latitude) / Math.cos(Math.toRadians(target.latitude));
			double span = Math.max(lngSpan / Math.max(1, view.getWidth()), latSpan / Math.max(1, view.getHeight()));
			if (span > 0 && view.getWidth() > 0) {
				zoom = (float) Math.max(3, Math.min(21, Math.floor(Math.log(360.0 / (256.0 * span)) / Math.log(2))));
			}
		}
		view.requestLayout();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Only stores the data: this stub draws no location layer, whereas the SDK's map shows the
	 * point on screen.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/**
	 * Only recorded; the stub draws no tiles, so unlike the SDK's map the type changes nothing
	 * visible.
	 */
	public void setMapType(int type) {
		mapType = type;
	}

	/**
	 * The overlay is only kept for MapView's tap hit-testing; unlike the SDK, nothing is drawn.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}
}
