/*
 * Signs a user in with Weibo. SsoHandler runs the authorization, a valid token is saved through
 * AccessTokenKeeper, and users/show is fetched with that token and mapped to D3UserInfo. The saved
 * token outlives the call, so readAccessToken can return it later without another sign-in. Each
 * login call replaces the stored listener.
 */
package Fast.D3.OAuth;

import Fast.Config.AppConfig;
import Fast.Const.SinaWeiBo;
import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

// 新浪微博登录
public class SinaWeibo {
	/**
	 * Weibo sign-in: Weibo hands back a token, which is kept for later shares and gets the user's
	 * info. The context must be an Activity, because Weibo is opened from it.
	 */
	private static D3Platform _d3Platform = D3Platform.SinaWeiBo;// 第三方的枚举
	/**
	 * The permissions asked of the user, passed to AuthInfo as one comma-separated string.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	private final Context mContext;
	private final SinaWeiBo mSinaWeiBo;
	private D3OAuthListener _d3OAuthListener = null;// 接口实例对象

	public SinaWeibo(Context context) {
		mContext = context;
		mSinaWeiBo = AppConfig.get(context).SinaWeiBo;
	}

	public void login(D3OAuthListener d3OAuthListener) {
		_d3OAuthListener = d3OAuthListener;
		AuthInfo authInfo = new AuthInfo(mContext, mSinaWeiBo.getApp_KEY(), mSinaWeiBo.getRedirect_URL(), SCOPE);
		new SsoHandler((Activity) mContext, authInfo).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// An answer without a token, or with one that isn't valid, ends the sign-in with
				// onError instead of being passed on.
				if (token == null || !token.isSessionValid()) {
					_d3OAuthListener.onError(_d3Platform);
					return;
				}
				// The token is saved before the user info request, so it stays stored even when
				// that request fails.
				AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), token);
				getUserInfo(token);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				_d3OAuthListener.onError(_d3Platform);
			}

			@Override
			public void onCancel() {
				_d3OAuthListener.onCancel(_d3Platform);
			}
		});
	}

	// 获取用户信息
	private void getUserInfo(Oauth2AccessToken token) {
		// The uid comes from the same token, so the info returned is that of the user who just
		// signed in.
		String url = "https://api.weibo.com/2/users/show.json?access_token=" + token.getToken() + "&uid=" + token.getUid();
		new Connect(mContext).get(url, new ApiListener(_d3OAuthListener, _d3Platform) {
			@Override
			public void success(String result) {
				User user = new User();
				JsonHelper.JSON(user, result);
				// A reply without idstr counts as a failure, and fail reports onError.
				if (user.idstr == null) {
					fail(0, result);
					return;
				}
				// screen_name becomes the nickname, avatar_large the avatar and idstr the openid.
				complete(user.screen_name, user.avatar_large, user.idstr);
			}
		});
	}

	public static class User {
		public String idstr;
		public String screen_name;
		public String avatar_large;
	}

	/**
	 * 保存微博的Token
	 */
	public static class AccessTokenKeeper {
		private static final String PREFERENCES_NAME = "Fast_D3_SinaWeibo";

		public static void writeAccessToken(Context context, Oauth2AccessToken token) {
			// Nothing is saved without both a context and a token.
			if (context == null || token == null) {
				return;
			}
			// commit writes synchronously and replaces any earlier token stored under the same
			// keys.
			context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
					.putString("uid", token.getUid())
					.putString("access_token", token.getToken())
					.putLong("expires_time", token.getExpiresTime())
					.commit();
		}

		/** The kept token, or null when none is kept. */
		public static Oauth2AccessToken readAccessToken(Context context) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			// writeAccessToken stores all three keys together, so access_token alone tells whether
			// a token is kept. A missing uid or expiry falls back to empty and 0.
			if (!pref.contains("access_token")) {
				return null;
			}
			Oauth2AccessToken token = new Oauth2AccessToken();
			token.setUid(pref.getString("uid", ""));
			token.setToken(pref.getString("access_token", ""));
			// The expiry is restored as saved, so callers can check isSessionValid before using
			// the token.
			token.setExpiresTime(pref.getLong("expires_time", 0));
			return token;
		}
	}
}
