/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onMapLoadFinish();

	void onMapAnimationFinish();

	void onGetCurrentMap(Bitmap bitmap);

	void onClickMapPoi(MapPoi poi);
}
