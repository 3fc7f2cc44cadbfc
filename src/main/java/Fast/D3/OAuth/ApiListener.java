/*
 * Shared base for the HTTP callbacks of the sign-in classes. Subclasses parse the body in success
 * and call complete or fail, which map onto the sign-in listener.
 */
package Fast.D3.OAuth;

import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.D3.D3UserInfo;
import Fast.Http.Connect;

/**
 * 登录平台网页接口的应答：请求失败即登录出错，取到用户时交给登录结果
 */
abstract class ApiListener implements Connect.HttpListener {
	private final D3OAuthListener mListener;
	private final D3Platform mPlatform;

	ApiListener(D3OAuthListener listener, D3Platform platform) {
		mListener = listener;
		mPlatform = platform;
	}

	void complete(String nickname, String avatar, String openid) {
		D3UserInfo info = new D3UserInfo();
		info.nickname = nickname;
		info.avatar = avatar;
		info.openid = openid;
		mListener.onComplete(mPlatform, info);
	}

	@Override
	public void fail(int code, String msg) {
		// The code and message are dropped; the listener only learns that this platform failed.
		mListener.onError(mPlatform);
	}

	@Override
	public void progress(int cur, int total) {
	}

	@Override
	public void finish() {
	}
}
