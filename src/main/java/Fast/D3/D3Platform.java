/*
 * Tags sign-in and share callbacks with the platform that produced them.
 */
package Fast.D3;

/**
 * 第三方平台
 */
public enum D3Platform {
	QQ,			// QQ
	WeiXin,		// 微信
	SinaWeiBo	// 新浪微博
}
