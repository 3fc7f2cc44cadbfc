/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; see api/share/WeiboShareSDK for how it answers).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mUid = "";
	private String mToken = "";
	private long mExpiresTime;

	/** The token in an authorization answer (access_token, uid, expires_in in seconds), or null. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null || TextUtils.isEmpty(values.getString("access_token"))) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(values.getString("access_token"));
		token.setUid(values.getString("uid", ""));
		String expires = values.getString("expires_in", "0");
		token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expires) * 1000);
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long time) {
		mExpiresTime = time;
	}
}
