/*
 * Stand-in for the old WeChat SDK (no registry serves it; see openapi/WXAPIFactory for how it answers).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
