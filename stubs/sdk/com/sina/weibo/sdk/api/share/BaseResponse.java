/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; see api/share/WeiboShareSDK for how it answers).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
