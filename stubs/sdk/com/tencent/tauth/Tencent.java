/*
 * Stand-in for the Tencent QQ open SDK (no registry serves it). It plays a QQ app that has no user to
 * sign in or share: each sign-in and share is answered "cancelled" on the main thread, as QQ answers
 * when the user backs out. Nothing leaves the device.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		cancel(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		cancel(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		cancel(listener);
	}

	private void cancel(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}
}
