/*
 * Stand-in for the Tencent raster map SDK (no registry serves it; see tencentmap/mapsdk/map/MapView).
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
	private final MapView mView;
	int zoom = 10;
	LatLng center = new LatLng(39.908, 116.397);
	final List<List<LatLng>> polylines = new ArrayList<List<LatLng>>();

	TencentMap(MapView view) {
		mView = view;
	}

	public void clearAllOverlays() {
		polylines.clear();
		mView.removeAllViews();
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(new ArrayList<LatLng>(options.getPoints()));
		mView.invalidate();
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mView.requestLayout();
		mView.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mView.getContext(), options);
		mView.addView(marker.getView());
		return marker;
	}

	public void animateTo(LatLng latLng) {
		// Jumps to the point at once; the SDK's animateTo moves the camera there with an
		// animation.
		center = latLng;
		mView.requestLayout();
		mView.invalidate();
	}
}
