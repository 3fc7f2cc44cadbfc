/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it). A plain map with no tiles: it keeps the
 * centre and zoom, draws its overlays (location markers, routes) by a Mercator projection, hands a
 * tap on a marker to that overlay, shows popups as child views, and reports itself loaded at once.
 * Nothing leaves the device.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEDE8DF);
	}

	public MapController getController() {
		return mController;
	}

	/** The stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Only onMapLoadFinish is ever called, once, on a later looper pass; the SDK also reports
	 * moves, animations and map captures.
	 */
	public void regMapViewListener(BMapManager manager, final MKMapViewListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoadFinish();
			}
		});
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Empty here, while the SDK pauses and resumes its map rendering in these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/** The point on the view of a position, at the map's centre and zoom. */
	public float[] toPixels(GeoPoint p) {
		double scale = 256 * Math.pow(2, mController.zoom) / 360 / 1e6;
		GeoPoint c = mController.center;
		return new float[]{(float) (getWidth() / 2 + (p.getLongitudeE6() - c.getLongitudeE6()) * scale),
				(float) (getHeight() / 2 - (mercator(p.getLatitudeE6()) - mercator(c.getLatitudeE6())) * scale)};
	}

	private static double mercator(int latE6) {
		return 1e6 * Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latE6 / 1e6) / 2)));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		PopupOverlay.layoutPopups(this);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : mOverlays) {
			o.draw(canvas, this);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Handles only a lift over an overlay; unlike the SDK map, drags and pinches neither pan nor
	 * zoom it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mController.clickable) {
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(this, event.getX(), event.getY())) {
					return true;
				}
			}
		}
		return false;
	}
}
