/*
 * Extends the Baidu MapView with location markers that open a popup when tapped and with a custom
 * route drawn from numbered points. initDBMap creates the static BMapManager that every instance
 * shares. startBDMap then takes the controller, sets zoom and builds the popup; addBDMapPoint and
 * showBDMapRoute use that controller, so they must come after it. Route points accumulate through
 * addBDMapRoutePoint until showBDMapRoute sorts and draws them, and clearBDMapPoint removes all
 * overlays and pending points. onDestroy releases the shared manager.
 */
package Fast.View;

import Fast.Helper.UtilHelper2;
import Fast.Model.BaiDuLocatinInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltadex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyBDMapView extends MapView {
	private MapController mMapController = null;
	private MKMapViewListener mMapListener = null;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	/**
	 * Pending route points, put in order only when showBDMapRoute sorts them.
	 */
	private List<GeoPointEx> points = new ArrayList<GeoPointEx>();
	/**
	 * Static and shared by every map view; any instance's onDestroy destroys it for all.
	 */
	public static BMapManager mBMapManager;

	public MyBDMapView(Context context) {
		super(context);

	}

	public MyBDMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyBDMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Other permission and network codes are ignored without notice.
	 */
	public static void initDBMap(final Context context, String API_key) {
		mBMapManager = new BMapManager(context);

		mBMapManager.init(API_key, new MKGeneralListener() {

			@Override
			public void onGetPermissionState(int iError) {
				// 300 表示key验证未通过
				if (iError == 300) {
					UtilHelper2.showToast(context, "API KEY错误, 请检查！");
				}
			}

			@Override
			public void onGetNetworkState(int iError) {
				// 2 表示网络连接出错
				if (iError == 2) {
					UtilHelper2.showToast(context, "您的网络出错啦！");
				}
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The popup is hidden on finger lift only when the base map did not handle the event;
		// returning true consumes every touch.
		if (super.onTouchEvent(event) == false) {
			if (pop != null && event.getAction() == MotionEvent.ACTION_UP)
				pop.hidePop();
		}
		return true;
	}

	public void startBDMap() {
		mMapController = getController();
		mMapController.enableClick(true);
		mMapController.setZoom(16);
		setBuiltInZoomControls(true);
		createPopup();
		// Registers against the static manager, so initDBMap must already have run.
		regMapViewListener(mBMapManager, new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() { 
			}

			@Override
			public void onMapLoadFinish() { 
				UtilHelper2.showToast("地图载入完毕！");
			}

			@Override
			public void onMapAnimationFinish() { 
			}

			@Override
			public void onGetCurrentMap(Bitmap arg0) { 
			}

			@Override
			public void onClickMapPoi(MapPoi arg0) {
				if (arg0 != null) {
					UtilHelper2.showToast(arg0.strText);
				}
			}

		});
	}

	/*
	 * 二维点坐标
	 */
	public void addBDMapPoint(double Latitude, double Longitude,
			BaiDuLocatinInfo BDLocatinModel) {
		// Degrees become integer microdegrees: 39.9411 times 1e6 gives 39941100, and the cast
		// drops any fraction.
		GeoPoint p = (new GeoPoint((int) (Latitude * 1e6),
				(int) (Longitude * 1e6)));
		mMapController.setCenter(p);
		Drawable mark = getResources().getDrawable(
				R.drawable.fast_view_mybdmapview_marker);

		// Each call adds another overlay; earlier markers stay until clearBDMapPoint.
		locationOverlay myLocationOverlay = new locationOverlay(this,
				BDLocatinModel);
		myLocationOverlay.setMarker(mark);

		LocationData locData = new LocationData();
		locData.latitude = Latitude;
		locData.longitude = Longitude;
		myLocationOverlay.setData(locData);

		getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		refresh();
	}

	public void clearBDMapPoint() {
		getOverlays().clear();
		points.clear();
		refresh();
	}


	private void createPopup() {
		// The context is cast to Activity, so this view must live inside an Activity.
		viewCache = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.fast_view_mybdmapview_map_overlay, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);

		PopupClickListener popListener = new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(this, popListener);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	public void onDestroy() {
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}

	}

	/**
	 * Sort fixes the point's place in the route; Collections.sort is stable, so equal values keep
	 * insertion order.
	 */
	public void addBDMapRoutePoint(int Sort, double Latitude, double Longitude) {
		GeoPointEx p1 = new GeoPointEx(Latitude, Longitude, Sort);
		points.add(p1);
	}

	public void showBDMapRoute(boolean is_loop_line) {

		GeoPoint start = null;
		GeoPoint stop = null;
		Collections.sort(points, new Comparator<GeoPointEx>() {
			public int compare(GeoPointEx arg0, GeoPointEx arg1) {
				return arg0.sort - arg1.sort;
			}

		});
		List<GeoPoint[]> pLists = new ArrayList<GeoPoint[]>();
		// One segment per point, made of its neighbours: for sorted points A, B, C the segments
		// are [A,B], [A,B,C] and [B,C], with A added to the last when looping.
		for (int i = 0; i < points.size(); i++) {
			if (i == 0) {
				start = points.get(i);
			} else if (i == points.size() - 1) {
				stop = points.get(i);
			}
			List<GeoPoint> pList = new ArrayList<GeoPoint>();
			try {
				// At index 0 get(-1) throws and is swallowed, so the first segment begins at the
				// point itself.
				pList.add(points.get(i - 1));
			} catch (Exception e) {

			}
			pList.add(points.get(i));
			try {
				pList.add(points.get(i + 1));
			} catch (Exception e) {
				// Past the last point the lookup throws; for a loop the first point is added,
				// closing the shape.
				if (is_loop_line)
					pList.add(points.get(0));
			}

			GeoPoint[] routeData = new GeoPoint[pList.size()];
			for (int j = 0; j < pList.size(); j++) {
				routeData[j] = pList.get(j);
			}
			pLists.add(routeData);
		}
		GeoPoint[][] routeDatas = new GeoPoint[pLists.size()][];
		for (int i = 0; i < pLists.size(); i++) {
			routeDatas[i] = pLists.get(i);
		}
		mMapController.setCenter(start);
		// With fewer than two points stop stays null and no route overlay is added.
		if (start != null && stop != null) {
			MKRoute route = new MKRoute();

			route.customizeRoute(start, stop, routeDatas);
			RouteOverlay routeOverlay = new RouteOverlay(
					(Activity) getContext(), this);
			routeOverlay.setData(route);
			getOverlays().add(routeOverlay);
			refresh();
		}
	}

	/**
	 * Draws a fixed three-segment route from hardcoded microdegree points, the first being the
	 * start and the last the end.
	 */
	public void setTest_Route() {
		// 测试节点数组
		// 第一段的节点
		GeoPoint p1 = new GeoPoint(39941100, 116371400);// 起点
		GeoPoint p2 = new GeoPoint(39949800, 116378500);
		GeoPoint p3 = new GeoPoint(39943600, 116402900);
		// 第二段的节点
		GeoPoint p4 = new GeoPoint(39932900, 116403500);
		GeoPoint p5 = new GeoPoint(39921800, 116411500);
		// 第三段的节点
		GeoPoint p6 = new GeoPoint(39914400, 116423000);
		GeoPoint p7 = new GeoPoint(39912600, 116438700);// 终点

		GeoPoint start = p1;
		GeoPoint stop = p7;

		GeoPoint[] step1 = new GeoPoint[3];
		step1[0] = p1;
		step1[1] = p2;
		step1[2] = p3;

		GeoPoint[] step2 = new GeoPoint[2];
		step2[0] = p4;
		step2[1] = p5;

		GeoPoint[] step3 = new GeoPoint[2];
		step3[0] = p6;
		step3[1] = p7;

		GeoPoint[][] routeData = new GeoPoint[3][];
		routeData[0] = step1;
		routeData[1] = step2;
		routeData[2] = step3;

		MKRoute route = new MKRoute();

		route.customizeRoute(start, stop, routeData);
		RouteOverlay routeOverlay = new RouteOverlay((Activity) getContext(),
				this);
		routeOverlay.setData(route);
		getOverlays().add(routeOverlay);
		refresh();
	}

	/**
	 * Marker overlay that keeps the location info shown in the popup when tapped.
	 */
	class locationOverlay extends MyLocationOverlay {
		private BaiDuLocatinInfo mapBdLocatin;

		public locationOverlay(MapView mapView, BaiDuLocatinInfo mapBdLocatin) {
			super(mapView);
			this.mapBdLocatin = mapBdLocatin;
		}

		@Override
		public void setMarker(Drawable arg0) {
			super.setMarker(arg0);
		}

		@Override
		protected boolean dispatchTap() {
			// Text and popup position come from the model's result, not from the latitude and
			// longitude passed to addBDMapPoint.
			popupText.setText("我的位置:" + mapBdLocatin.result.formatted_address);

			pop.showPopup(BMapUtil.getBitmapFromView(viewCache),
					new GeoPoint(
							(int) (mapBdLocatin.result.location.lat * 1e6),
							(int) (mapBdLocatin.result.location.lng * 1e6)), 75);
			return true;
		}
	}

	private static class BMapUtil {

		public static Bitmap getBitmapFromView(View view) {

			// The old cache is dropped first so the bitmap reflects the updated popup text;
			// measuring unspecified lets the view take its natural size.
			view.destroyDrawingCache();
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = view.getDrawingCache(true);

			return bitmap;

		}
	}

	/**
	 * GeoPoint carrying the sort key used to order route points.
	 */
	class GeoPointEx extends GeoPoint {

		public GeoPointEx(double Latitude, double Longitude, int sort) {
			super((int) (Latitude * 1e6), (int) (Longitude * 1e6));
			this.sort = sort;
		}

		public int sort = 0;
	}

}
