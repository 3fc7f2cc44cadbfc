/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetPermissionState(int error);

	void onGetNetworkState(int error);
}
