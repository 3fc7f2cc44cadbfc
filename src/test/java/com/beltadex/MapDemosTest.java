/*
 * Checks the Tencent map demo's locate button, and MyBDMapView's point, popup and route calls. The
 * first test grants location permissions, and only a second press of "定位", after a simulated GPS
 * fix, places anything. The second test initialises the Baidu map with a key before constructing
 * the view, and starts it before any point is added.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import Fast.Model.BaiDuLocatinInfo;
import Fast.View.MyBDMapView;
import Fast.View.MyTXMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Screens;
import support.Ui;

/** The map demo on the Tencent map and location stand-ins, and MyBDMapView on the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapDemosTest {
	@Test
	public void locatingPutsMeAndThreePointsOnTheMapWithStartAndEnd() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		test__Fast_View_MyTXMapView a = Screens.demo(test__Fast_View_MyTXMapView.class);
		MyTXMapView map = a.findViewById(R.id.myTXMapView1);
		Ui.click(a, "定位");
		// Before any fix exists, the first press adds nothing to the map.
		assertEquals(0, map.getChildCount());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.3);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		Ui.idle(100);
		Ui.click(a, "定位");

		// After the fix, the second press leaves four child views, whose texts read 开始 and 结束 in
		// that order.
		assertEquals(4, map.getChildCount());
		assertEquals("[开始, 结束]", Ui.texts(map).toString());
	}

	@Test
	public void bdMapShowsAPointWhoseTapPopsUpAndARoute() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyBDMapView.initDBMap(a, "key");
		MyBDMapView map = new MyBDMapView(a);
		a.setContentView(map);
		map.startBDMap();
		Ui.idle(100);
		// The toast confirms that startBDMap finished loading before any point is added.
		assertEquals("地图载入完毕！", ShadowToast.getTextOfLatestToast());

		BaiDuLocatinInfo info = new BaiDuLocatinInfo();
		info.result = new BaiDuLocatinInfo.Result();
		info.result.formatted_address = "北京市东城区";
		info.result.location = new BaiDuLocatinInfo.Location();
		info.result.location.lat = 39.9;
		info.result.location.lng = 116.4;
		map.addBDMapPoint(39.9, 116.4, info);
		Ui.idle(100);
		// The point is the centre; its marker stands just above it.
		Ui.tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
		// The tap on the marker adds its popup as the map's only child.
		assertEquals(1, map.getChildCount());

		// Route points are added out of order, index 2 before index 1. After showBDMapRoute(false)
		// the map holds two overlays, and the route overlay is the second.
		map.addBDMapRoutePoint(2, 39.95, 116.45);
		map.addBDMapRoutePoint(1, 39.9, 116.4);
		map.showBDMapRoute(false);
		assertEquals(2, map.getOverlays().size());
		assertTrue(map.getOverlays().get(1) instanceof com.baidu.mapapi.map.RouteOverlay);
	}
}
