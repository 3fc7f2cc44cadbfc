/*
 * Stand-in for the Sina Weibo SDK (no registry serves it; see api/share/WeiboShareSDK for how it answers).
 */
package com.sina.weibo.sdk.constant;

public interface WBConstants {
	interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}
