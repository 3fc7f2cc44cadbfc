/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; see api/share/WeiboShareSDK for how it answers).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	/**
	 * All four arguments are dropped in this stub, unlike the SDK's AuthInfo, which keeps the app
	 * key, redirect URL and scope for sign-in.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
