/*
 * Stand-in for the old WeChat SDK (no registry serves it; see openapi/WXAPIFactory for how it answers).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public interface ErrCode {
		/**
		 * Fewer codes than WeChat's ErrCode, which also has ERR_COMM (-1), ERR_SENT_FAILED (-3)
		 * and ERR_UNSUPPORT (-5).
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	/** Writes the answer into the extras of the intent that reaches the app's entry activity. */
	public void toBundle(Bundle b) {
		b.putInt("_wxapi_command_type", getType());
		b.putInt("_wxapi_baseresp_errcode", errCode);
		b.putString("_wxapi_baseresp_errstr", errStr);
		b.putString("_wxapi_baseresp_transaction", transaction);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("_wxapi_baseresp_errcode");
		errStr = b.getString("_wxapi_baseresp_errstr");
		transaction = b.getString("_wxapi_baseresp_transaction");
	}
}
