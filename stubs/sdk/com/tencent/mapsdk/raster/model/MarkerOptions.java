/*
 * Stand-in for the Tencent raster map SDK (no registry serves it; see tencentmap/mapsdk/map/MapView).
 */
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		icon = descriptor;
		return this;
	}
}
