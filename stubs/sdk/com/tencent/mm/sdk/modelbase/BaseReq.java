/*
 * Stand-in for the old WeChat SDK (no registry serves it; see openapi/WXAPIFactory for how it answers).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
