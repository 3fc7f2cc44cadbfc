/*
 * Stand-in for the Tencent location SDK (no registry serves it). It answers from the device's own
 * location service: the last known fix at once, then each fix the GPS and network providers report.
 * Positions are passed on as the device gives them, whatever coordinate type is set. Nothing leaves
 * the device.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
	private static TencentLocationManager instance;
	private final LocationManager mManager;
	private final Map<TencentLocationListener, LocationListener> mListeners = new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context context) {
		mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager(context);
		}
		return instance;
	}

	public void setCoordinateType(int type) {
	}

	/** 0 when the request is on, 1 when the device refuses location to the app. */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new TencentLocation(location), TencentLocation.ERROR_OK, "OK");
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusUpdate(provider, status, "");
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			Location last = null;
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (mManager.getProvider(provider) == null) {
					continue;
				}
				mManager.requestLocationUpdates(provider, request.getInterval(), 0, forward, Looper.getMainLooper());
				Location l = mManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			mListeners.put(listener, forward);
			if (last != null) {
				forward.onLocationChanged(last);
			}
			return 0;
		} catch (SecurityException e) {
			return 1;
		}
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mManager.removeUpdates(forward);
		}
	}
}
