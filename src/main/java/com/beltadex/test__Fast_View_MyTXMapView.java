/*
 * Map screen that keeps a location helper running while the activity is resumed. When the view
 * keyed 定位 is tapped, it draws markers for the current position and three fixed coordinates, then
 * a line through them. Location updates start in onResume and stop in onPause, and the click
 * handler reads the latest fix from that same helper.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.TencentLocationHepler;
import Fast.View.MyTXMapView;

import android.content.Intent;
import android.view.View;

public class test__Fast_View_MyTXMapView extends BaseActivity{
	private TencentLocationHepler mLocation;
	private MyTXMapView mMapView;
	@Override protected void _OnResume() {	}
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_mytxmapview);
		mLocation = new TencentLocationHepler(this);
		initMapView();
	}
	
	private void initMapView(){
		mMapView = (MyTXMapView) __.get(R.id.myTXMapView1);
		mMapView.showMapZoom(19);
		
		__.get("定位").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is drawn until the helper has a location; a tap before that has no
				// effect.
				if(mLocation.getLocation() != null) {
					int dian = R.drawable.fast_view_mytxmapview_marker;
					// Clearing first makes repeated taps replace the markers instead of stacking
					// them.
					mMapView.clearMarkers();
					mMapView.addMarker(mLocation.getLatitude(), mLocation.getLongitude(), dian);
					mMapView.addMarker(39.935961, 116.388171, dian);
					mMapView.addMarker(40.035961, 116.488171, dian);
					mMapView.addMarker(40.095961, 116.498171, dian);
					// showLine and show_S_To_E run after all four addMarker calls, so they work on
					// the full set of points.
					mMapView.showLine();
					mMapView.show_S_To_E();
					mMapView.moveMarker(mLocation.getLatitude(), mLocation.getLongitude());

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null checks keep onResume and onPause from failing whenever the helper has not been
		// created.
		if(mLocation != null) mLocation.startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mLocation != null) mLocation.stopLocation();
	}
}
