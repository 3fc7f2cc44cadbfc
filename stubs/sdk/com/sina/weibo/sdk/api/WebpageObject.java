/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; see api/share/WeiboShareSDK for how it answers).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
}
