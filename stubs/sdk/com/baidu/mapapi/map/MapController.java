/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mView;
	float zoom = 12;
	GeoPoint center = new GeoPoint(39908000, 116397000);
	boolean clickable = false;

	MapController(MapView view) {
		mView = view;
	}

	public void enableClick(boolean click) {
		clickable = click;
	}

	public void setZoom(float level) {
		zoom = level;
		mView.refresh();
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mView.refresh();
	}
}
