/*
 * Immutable pair of the Weibo app key and redirect address, which the Weibo sign-in passes to
 * AuthInfo.
 */
package Fast.Const;

/**
 * 新浪微博开放平台的键值
 */
public class SinaWeiBo {
	private final String app_KEY;
	private final String redirect_URL;

	public SinaWeiBo(String app_KEY, String redirect_URL) {
		this.app_KEY = app_KEY;
		this.redirect_URL = redirect_URL;
	}

	public String getApp_KEY() {
		return app_KEY;
	}

	public String getRedirect_URL() {
		return redirect_URL;
	}
}
