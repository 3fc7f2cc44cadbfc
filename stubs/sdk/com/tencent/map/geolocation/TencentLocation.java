/*
 * Stand-in for the Tencent location SDK (no registry serves it; see TencentLocationManager).
 */
package com.tencent.map.geolocation;

import android.location.Location;

/** A fix from the device's location service. The stand-in knows no address. */
public class TencentLocation {
	public static final int ERROR_OK = 0;
	private final Location mLocation;

	TencentLocation(Location location) {
		mLocation = location;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}

	public float getAccuracy() {
		return mLocation.getAccuracy();
	}

	public String getProvider() {
		return mLocation.getProvider();
	}

	public String getAddress() {
		return "";
	}
}
