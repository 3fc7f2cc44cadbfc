/*
 * Stand-in for the Tencent QQ open SDK (no registry serves it; see tauth/Tencent for how it answers).
 */
package com.tencent.connect.share;

/** Keys of a share to QQ or Qzone. */
public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
