/*
 * Stand-in for the Tencent raster map SDK (no registry serves it; see tencentmap/mapsdk/map/MapView).
 */
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	private final List<LatLng> mPoints = new ArrayList<LatLng>();

	public PolylineOptions add(LatLng latLng) {
		mPoints.add(latLng);
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
