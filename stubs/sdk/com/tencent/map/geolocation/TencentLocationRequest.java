/*
 * Stand-in for the Tencent location SDK (no registry serves it; see TencentLocationManager).
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
	private long mInterval = 10000;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/** How much the answer tells besides the position; the stand-in has only the position. */
	public TencentLocationRequest setRequestLevel(int level) {
		return this;
	}

	public TencentLocationRequest setInterval(long interval) {
		mInterval = interval;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}
}
