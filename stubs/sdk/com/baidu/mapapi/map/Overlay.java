/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

/** Something drawn on the map. */
public abstract class Overlay {
	abstract void draw(Canvas canvas, MapView view);

	/** Whether a tap at the view point (x, y) was this overlay's. */
	boolean onTap(MapView view, float x, float y) {
		return false;
	}
}
