/* Stand-in for the Baidu search SDK's PoiInfo: one place of the stand-in place table. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public enum POITYPE {
		POINT
	}

	public String name;
	public String address;
	public String city;
	public String phoneNum;
	public LatLng location;
	public POITYPE type;
}
