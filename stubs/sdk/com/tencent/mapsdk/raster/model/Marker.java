/*
 * Stand-in for the Tencent raster map SDK (no registry serves it; see tencentmap/mapsdk/map/MapView).
 */
package com.tencent.mapsdk.raster.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A marker on the map: its icon, with its info window (the title) above it once shown. */
public class Marker {
	private final LatLng mPosition;
	private final LinearLayout mView;
	private final TextView mInfo;

	public Marker(Context context, MarkerOptions options) {
		mPosition = options.position;
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setGravity(Gravity.CENTER_HORIZONTAL);
		mView.setTag(this);
		mInfo = new TextView(context);
		mInfo.setBackgroundColor(Color.WHITE);
		mInfo.setTextColor(Color.BLACK);
		mInfo.setVisibility(View.GONE);
		mView.addView(mInfo);
		ImageView icon = new ImageView(context);
		if (options.icon != null) {
			icon.setImageBitmap(options.icon.bitmap);
		}
		mView.addView(icon);
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public View getView() {
		return mView;
	}

	public void setTitle(String title) {
		mInfo.setText(title);
	}

	public void showInfoWindow() {
		mInfo.setVisibility(View.VISIBLE);
	}
}
