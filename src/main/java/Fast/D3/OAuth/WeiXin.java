/*
 * Signs a user in with WeChat in three hops. login sends an authorization request to the WeChat
 * client, onResp takes the returned code, and two HTTP calls trade it for an access token and then
 * the user's info. The listener is static because the answer arrives on a different instance, so a
 * login and its answer share only that field. A new login replaces the listener, and onResp
 * ignores answers while none is set.
 */
package Fast.D3.OAuth;

import Fast.Config.AppConfig;
import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper2;
import Fast.Http.Connect;

import android.content.Context;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 微信登录
public class WeiXin {
	/**
	 * WeChat sign-in: WeChat hands back a code through WXEntryActivity (another instance, so the
	 * listener is static), the code is traded for a token, and the token for the user's info.
	 */
	private static D3OAuthListener _d3OAuthListener = null;// 接口实例对象
	private static D3Platform _d3Platform = D3Platform.WeiXin;// 第三方的枚举
	private final Context mContext;
	private final String mAppId;
	private final IWXAPI wxApi;

	public WeiXin(Context context) {
		mContext = context;
		mAppId = AppConfig.get(context).WeiXin.getApp_ID();
		// registerApp ties this app id to the WeChat client before any request is sent.
		wxApi = WXAPIFactory.createWXAPI(context, mAppId);
		wxApi.registerApp(mAppId);
	}

	public static WeiXin getInstance(Context context) {
		return new WeiXin(context);
	}

	public void login(D3OAuthListener d3OAuthListener) {
		_d3OAuthListener = d3OAuthListener;
		// Without the client nothing can answer, so after a toast the caller hears onError at
		// once.
		if (!wxApi.isWXAppInstalled()) {
			UtilHelper2.showToast(mContext, "请安装微信客户端");
			_d3OAuthListener.onError(_d3Platform);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		wxApi.sendReq(req);
	}

	public void onResp(BaseResp resp) {
		// Only sign-in replies are handled; share replies go to Fast.D3.Share.WeiXin.
		if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || _d3OAuthListener == null) {
			return;
		}
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 同意授权
				// Only an accepted request carries a code, so the cast to SendAuth.Resp is made in
				// this branch alone.
				getAccessToken(((SendAuth.Resp) resp).code);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消授权
				_d3OAuthListener.onCancel(_d3Platform);
				break;
			default:// 拒绝授权等
				_d3OAuthListener.onError(_d3Platform);
				break;
		}
	}

	// 用code换取access_token
	private void getAccessToken(String code) {
		// The app secret from AppConfig travels with the code. The reply must hold both
		// access_token and openid to go on.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + mAppId + "&secret="
				+ AppConfig.get(mContext).WeiXin_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
		new Connect(mContext).get(url, new ApiListener(_d3OAuthListener, _d3Platform) {
			@Override
			public void success(String result) {
				Token token = new Token();
				JsonHelper.JSON(token, result);
				// If either field is missing, the sign-in ends through fail, which reports
				// onError.
				if (token.access_token == null || token.openid == null) {
					fail(0, result);
					return;
				}
				getUserInfo(token);
			}
		});
	}

	// 获取用户信息
	private void getUserInfo(Token token) {
		// The token and openid from the previous step select whose info comes back.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token.access_token + "&openid=" + token.openid;
		new Connect(mContext).get(url, new ApiListener(_d3OAuthListener, _d3Platform) {
			@Override
			public void success(String result) {
				User user = new User();
				JsonHelper.JSON(user, result);
				if (user.openid == null) {
					fail(0, result);
					return;
				}
				// headimgurl becomes the avatar, and the openid is taken from this reply.
				complete(user.nickname, user.headimgurl, user.openid);
			}
		});
	}

	public static class Token {
		public String access_token;
		public String openid;
	}

	public static class User {
		public String openid;
		public String nickname;
		public String headimgurl;
	}
}
