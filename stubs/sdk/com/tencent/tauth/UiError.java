/*
 * Stand-in for the Tencent QQ open SDK (no registry serves it; see tauth/Tencent for how it answers).
 */
package com.tencent.tauth;

public class UiError {
	/**
	 * Only errorMessage here; the SDK's UiError also has errorCode and errorDetail.
	 */
	public String errorMessage;
}
