/*
 * Stand-in for the Sina Weibo SDK's sign-in (no registry serves it). It plays a Weibo app whose user
 * grants the sign-in: authorize answers onComplete on the main thread with the token Bundle Weibo hands
 * back (access_token, the uid of the Weibo account on this device, kept in the stand-in's own preferences,
 * expires_in in seconds). Nothing leaves the device; the app asks Weibo's web API for the user's info itself.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	private final Activity mActivity;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
	}

	public void authorize(final WeiboAuthListener listener) {
		SharedPreferences pref = mActivity.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
		if (!pref.contains("uid")) {
			pref.edit().putString("uid", String.valueOf(1000000000L + new Random().nextInt(1000000000))).commit();
		}
		final Bundle values = new Bundle();
		values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
		values.putString("uid", pref.getString("uid", ""));
		values.putString("expires_in", "157679999");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
