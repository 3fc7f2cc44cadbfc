/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** A picture shown above a point of the map; a tap on it goes to the click listener. */
public class PopupOverlay {
	private final MapView mView;
	private final ImageView mImage;

	public PopupOverlay(MapView view, final PopupClickListener listener) {
		mView = view;
		mImage = new ImageView(view.getContext());
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickedPopup(0);
			}
		});
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		hidePop();
		mImage.setImageBitmap(bitmap);
		mImage.setTag(new Object[]{point, yOffset});
		mView.addView(mImage);
	}

	public void hidePop() {
		mView.removeView(mImage);
	}

	/** Places each shown popup centred above its point, raised by its offset. */
	static void layoutPopups(MapView view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			View v = view.getChildAt(i);
			if (v.getTag() instanceof Object[]) {
				Object[] at = (Object[]) v.getTag();
				float[] p = view.toPixels((GeoPoint) at[0]);
				int w = v.getMeasuredWidth(), h = v.getMeasuredHeight(), y = (int) p[1] - (Integer) at[1] - h;
				v.layout((int) p[0] - w / 2, y, (int) p[0] - w / 2 + w, y + h);
			}
		}
	}
}
