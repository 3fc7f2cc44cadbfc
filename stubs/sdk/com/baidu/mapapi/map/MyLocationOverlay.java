/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** The user's position, drawn with its marker; a tap on the marker goes to dispatchTap. */
public class MyLocationOverlay extends Overlay {
	private Drawable mMarker;
	private LocationData mData;

	/**
	 * The view is ignored; the overlay draws on whichever MapView lists it in getOverlays.
	 */
	public MyLocationOverlay(MapView view) {
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public void setData(LocationData data) {
		mData = data;
	}

	/** The stand-in has no compass. */
	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}

	private boolean bounds(MapView view) {
		if (mMarker == null || mData == null) {
			return false;
		}
		float[] p = view.toPixels(new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)));
		int w = mMarker.getIntrinsicWidth(), h = mMarker.getIntrinsicHeight();
		mMarker.setBounds((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] - w / 2 + w, (int) p[1]);
		return true;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		if (bounds(view)) {
			mMarker.draw(canvas);
		}
	}

	@Override
	boolean onTap(MapView view, float x, float y) {
		return bounds(view) && mMarker.getBounds().contains((int) x, (int) y) && dispatchTap();
	}
}
