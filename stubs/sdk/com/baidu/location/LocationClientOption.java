/* Stand-in for the Baidu location SDK's LocationClientOption: the request settings the stand-in client honours
 * (GPS on or off, address wanted, scan span). */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean needAddress;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		// The stand-in's places are in BD-09 (bd09ll), the only type the code asks for.
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setTimeOut(int timeOut) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
