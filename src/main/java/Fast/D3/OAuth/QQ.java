/*
 * Signs a user in with QQ in two steps. The Tencent SDK login returns the openid and an access
 * token, then get_user_info is fetched over HTTP and mapped to D3UserInfo. Each login call
 * replaces the stored listener, so only the latest caller hears results. The avatar is taken from
 * figureurl_qq_2, and the openid from the login answer rather than the info reply.
 */
package Fast.D3.OAuth;

import Fast.Config.AppConfig;
import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

// QQ登录
public class QQ {
	/**
	 * QQ sign-in: QQ hands back the openid and a token, and the token gets the user's info.
	 * The context must be an Activity, because QQ is opened from it.
	 */
	private static D3Platform _d3Platform = D3Platform.QQ;// 第三方的枚举
	private final Context mContext;
	private final String mAppId;
	private final Tencent mTencent;
	private D3OAuthListener _d3OAuthListener = null;// 接口实例对象

	public QQ(Context context) {
		mContext = context;
		mAppId = AppConfig.get(context).QQ_APP_ID;
		mTencent = Tencent.createInstance(mAppId, context);
	}

	public void login(D3OAuthListener d3OAuthListener) {
		_d3OAuthListener = d3OAuthListener;
		mTencent.login((Activity) mContext, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The SDK hands back a JSONObject. optString gives an empty string for a missing
				// key, which is why emptiness is tested.
				JSONObject json = (JSONObject) response;
				String openid = json.optString("openid");
				String token = json.optString("access_token");
				if (openid.isEmpty() || token.isEmpty()) {
					_d3OAuthListener.onError(_d3Platform);
					return;
				}
				getUserInfo(openid, token);
			}

			@Override
			public void onError(UiError e) {
				_d3OAuthListener.onError(_d3Platform);
			}

			@Override
			public void onCancel() {
				_d3OAuthListener.onCancel(_d3Platform);
			}
		});
	}

	// 获取用户信息
	private void getUserInfo(final String openid, String token) {
		String url = "https://graph.qq.com/user/get_user_info?access_token=" + token + "&oauth_consumer_key=" + mAppId
				+ "&openid=" + openid;
		new Connect(mContext).get(url, new ApiListener(_d3OAuthListener, _d3Platform) {
			@Override
			public void success(String result) {
				User user = new User();
				JsonHelper.JSON(user, result);
				// ret is 0 when the info came back.
				if (user.ret != 0) {
					// The whole reply goes in as the message, but ApiListener reports only the
					// platform.
					fail(user.ret, result);
					return;
				}
				complete(user.nickname, user.figureurl_qq_2, openid);
			}
		});
	}

	public static class User {
		/**
		 * Starts at -1, so a reply without a ret field counts as a failure.
		 */
		public int ret = -1;
		public String nickname;
		public String figureurl_qq_2;
	}
}
