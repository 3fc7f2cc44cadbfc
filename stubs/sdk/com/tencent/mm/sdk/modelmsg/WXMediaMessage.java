/*
 * Stand-in for the old WeChat SDK (no registry serves it; see openapi/WXAPIFactory for how it answers).
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	/** The stand-in sends no picture. */
	public void setThumbImage(Bitmap bitmap) {
	}
}
