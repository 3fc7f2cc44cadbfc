/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi;

import android.content.Context;

/** The stand-in checks no key and needs no network, so init succeeds and reports nothing. */
public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
