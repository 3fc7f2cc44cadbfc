/*
 * Stand-in for the Tencent QQ open SDK (no registry serves it). It plays a QQ app whose user goes through
 * with each request, answered on the main thread as QQ answers: a sign-in with onComplete and the JSON of
 * a granted login (ret 0, the openid of the QQ account on this device, kept in the stand-in's own
 * preferences, and an access token), a share with onComplete (ret 0). Nothing leaves the device; the app
 * asks QQ's web API for the user's info itself.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences pref = activity.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
		if (!pref.contains("openid")) {
			pref.edit().putString("openid", key()).commit();
		}
		// No pay_token, pf, pfkey or msg, which QQ's login JSON also carries.
		answer(listener, new JSONObject(Map.of("ret", 0, "openid", pref.getString("openid", ""), "access_token", key(),
				"expires_in", 7776000)));
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer(listener, new JSONObject(Map.of("ret", 0)));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(listener, new JSONObject(Map.of("ret", 0)));
	}

	private static String key() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
	}

	private void answer(final IUiListener listener, final JSONObject response) {
		// Posts onComplete at once; with the real SDK the listener fires only after
		// onActivityResult hands the result to Tencent.onActivityResultData.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
