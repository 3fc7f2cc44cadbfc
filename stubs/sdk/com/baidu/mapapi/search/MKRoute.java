/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	private GeoPoint[][] mSteps = new GeoPoint[0][];

	/** A route from start to end through the given steps, each a run of points. */
	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] steps) {
		// Start and end are dropped in this stub, unlike the SDK's MKRoute, which keeps them as
		// the route's ends.
		mSteps = steps;
	}

	public GeoPoint[][] getSteps() {
		return mSteps;
	}
}
