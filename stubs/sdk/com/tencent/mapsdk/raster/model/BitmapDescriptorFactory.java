/*
 * Stand-in for the Tencent raster map SDK (no registry serves it; see tencentmap/mapsdk/map/MapView).
 */
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
