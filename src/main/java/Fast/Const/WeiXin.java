/*
 * Immutable holder of the WeChat app id used by sign-in and payment.
 */
package Fast.Const;

/**
 * 微信开放平台的键值
 */
public class WeiXin {
	private final String app_ID;

	public WeiXin(String app_ID) {
		this.app_ID = app_ID;
	}

	public String getApp_ID() {
		return app_ID;
	}
}
