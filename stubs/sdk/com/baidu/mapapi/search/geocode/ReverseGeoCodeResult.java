/* Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of the place nearest the point asked for. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city;
	}

	private final AddressComponent detail = new AddressComponent();
	private final String address;
	private final LatLng location;

	ReverseGeoCodeResult(String city, String address, LatLng location) {
		detail.city = city;
		this.address = address;
		this.location = location;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
