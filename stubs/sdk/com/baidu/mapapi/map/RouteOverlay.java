/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A route, drawn as lines through the points of each step. */
public class RouteOverlay extends Overlay {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView view) {
		mPaint.setColor(Color.BLUE);
		mPaint.setStrokeWidth(4);
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		if (mRoute == null) {
			return;
		}
		for (GeoPoint[] step : mRoute.getSteps()) {
			for (int i = 1; i < step.length; i++) {
				float[] a = view.toPixels(step[i - 1]), b = view.toPixels(step[i]);
				canvas.drawLine(a[0], a[1], b[0], b[1], mPaint);
			}
		}
	}
}
