/* Stand-in for the Baidu location SDK's BDLocation: one fix of the stand-in device (BD-09 coordinates, and the
 * address fields from the place table when the option asked for an address). */
package com.baidu.location;

import com.baidu.standin.PlaceTable;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	static final int TypeServerError = 167;

	private final int locType;
	private final PlaceTable.Place place;
	private final boolean withAddress;
	private final float radius;

	BDLocation(int locType, PlaceTable.Place place, boolean withAddress, float radius) {
		this.locType = locType;
		this.place = place;
		this.withAddress = withAddress;
		this.radius = radius;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return place != null ? place.latitude : Double.MIN_VALUE;
	}

	public double getLongitude() {
		return place != null ? place.longitude : Double.MIN_VALUE;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return withAddress ? place.province : null;
	}

	public String getCity() {
		return withAddress ? place.city : null;
	}

	public String getStreet() {
		return withAddress ? place.street : null;
	}

	public String getAddrStr() {
		return withAddress ? place.address : null;
	}
}
