/* Stand-in for the Baidu map SDK's UiSettings: keeps the gesture switches. */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean overlookingGestures = true;
	boolean rotateGestures = true;

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}
}
