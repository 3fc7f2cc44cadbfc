/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; see api/share/WeiboShareSDK for how it answers).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	/** The stand-in sends no picture. */
	public void setImageObject(Bitmap bitmap) {
	}
}
