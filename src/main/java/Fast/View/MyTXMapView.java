/*
 * A Tencent map view that records every marker added through it, in order, along with its position
 * in a pending polyline. showLine draws the polyline collected so far, and show_S_To_E labels the
 * first and last markers. clearMarkers starts both lists afresh and removes every overlay from the
 * map.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class MyTXMapView extends MapView {
	/**
	 * Positions are appended in addMarker order and only appear on the map when showLine is
	 * called. Each call to showLine adds another polyline overlay.
	 */
	private PolylineOptions polyline = new PolylineOptions();
	private List<Marker> markes = new ArrayList<Marker>();

	public MyTXMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTXMapView(Context context) {
		super(context);
	}

	public void clearMarkers() {
		polyline = new PolylineOptions();
		markes = new ArrayList<Marker>();
		getMap().clearAllOverlays();
	}

	public void showLine() {
		getMap().addPolyline(polyline);
	}

	public void showMapZoom(int zoom) {
		getMap().setZoom(zoom);
	}

	public void show_S_To_E() {
		show_S_To_E("开始", "结束");
	}

	/**
	 * The first marker gets start and the last gets end. With a single marker only start is shown,
	 * because the index-0 branch wins. An empty list does nothing.
	 */
	public void show_S_To_E(String start, String end) {
		int index = 0;
		for (Marker item : markes) {
			if (index == 0) {
				item.setTitle(start);
				item.showInfoWindow();
			}
			else if (index + 1 == markes.size()) {
				item.setTitle(end);
				item.showInfoWindow();
			}
			index++;
		}
	}

	public Marker addMarker(double Latitude, double Longitude, int drawable_id) {
		// Decodes the drawable resource into a bitmap so it can be used as the marker icon.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable_id);
		return addMarker(Latitude, Longitude, BitmapDescriptorFactory.fromBitmap(bitmap));
	}

	public Marker addMarker(double Latitude, double Longitude, BitmapDescriptor bitmapDescriptor) {
		LatLng latLng = new LatLng(Latitude, Longitude);
		polyline.add(latLng);
		MarkerOptions option = new MarkerOptions();
		option.position(latLng);
		option.icon(bitmapDescriptor);
		Marker mk = getMap().addMarker(option);
		markes.add(mk);
		return mk;
	}

	/**
	 * Only animates the map camera to the position; no marker is moved.
	 */
	public void moveMarker(double Latitude, double Longitude) {
		LatLng latLng = new LatLng(Latitude, Longitude);
		getMap().animateTo(latLng);
	}
}
