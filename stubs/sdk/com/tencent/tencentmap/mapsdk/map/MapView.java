/*
 * Stand-in for the Tencent raster map SDK (no registry serves it). A plain map with no tiles: it keeps
 * the centre and zoom, shows each marker's icon and shown info window as child views placed by a
 * Mercator projection, and draws the polylines. Nothing leaves the device.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

public class MapView extends FrameLayout {
	private final TencentMap mMap = new TencentMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEDE8DF);
	}

	public MapView(Context context) {
		this(context, null);
	}

	public TencentMap getMap() {
		return mMap;
	}

	/** The point on the view of a position, at the map's centre and zoom. */
	float[] toPixels(LatLng p) {
		double scale = 256 * Math.pow(2, mMap.zoom) / 360;
		LatLng c = mMap.center;
		return new float[]{(float) (getWidth() / 2 + (p.getLongitude() - c.getLongitude()) * scale),
				(float) (getHeight() / 2 - (mercator(p.getLatitude()) - mercator(c.getLatitude())) * scale)};
	}

	private static double mercator(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getTag() instanceof Marker) {
				// A marker's view stands on its point, centred above it.
				float[] p = toPixels(((Marker) v.getTag()).getPosition());
				int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
				v.layout((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] - w / 2 + w, (int) p[1]);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Every line is blue and 4 px wide, as PolylineOptions here keeps only points; the SDK's
		// PolylineOptions also takes a color and a width.
		mPaint.setColor(Color.BLUE);
		mPaint.setStrokeWidth(4);
		for (java.util.List<LatLng> line : mMap.polylines) {
			for (int i = 1; i < line.size(); i++) {
				float[] a = toPixels(line.get(i - 1)), b = toPixels(line.get(i));
				canvas.drawLine(a[0], a[1], b[0], b[1], mPaint);
			}
		}
		super.dispatchDraw(canvas);
	}
}
