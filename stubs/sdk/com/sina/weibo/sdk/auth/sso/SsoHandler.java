/*
 * Stand-in for the Sina Weibo SDK's sign-in (no registry serves it). It plays a Weibo app that has no
 * user to sign in: authorize is answered "cancelled" on the main thread, as Weibo answers when the
 * user backs out. Nothing leaves the device.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}
}
