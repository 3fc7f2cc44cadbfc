/*
 * Stand-in for the Tencent raster map SDK (no registry serves it; see tencentmap/mapsdk/map/MapView).
 */
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
