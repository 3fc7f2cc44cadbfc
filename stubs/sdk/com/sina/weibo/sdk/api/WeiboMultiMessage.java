/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; see api/share/WeiboShareSDK for how it answers).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
