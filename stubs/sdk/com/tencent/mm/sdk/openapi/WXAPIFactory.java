/*
 * Stand-in for the old WeChat SDK (no registry serves it). It plays an installed WeChat app that has
 * no user to confirm anything: every request is answered "the user backed out" (ERR_USER_CANCEL), so a
 * payment always stays unpaid. The answer reaches the app the way WeChat sends it, by starting
 * <app package>.wxapi.WXEntryActivity (WXPayEntryActivity for a payment) with the answer in the
 * intent, which handleIntent turns back into onResp. Nothing leaves the device.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				BaseResp resp;
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.state = ((SendAuth.Req) req).state;
					resp = auth;
				} else if (req instanceof PayReq) {
					resp = new PayResp();
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.transaction = req.transaction;
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				Bundle b = new Bundle();
				resp.toBundle(b);
				String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
				Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + entry);
				intent.putExtras(b);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle b = intent == null ? null : intent.getExtras();
				if (b == null || !b.containsKey("_wxapi_command_type")) {
					return false;
				}
				BaseResp resp;
				switch (b.getInt("_wxapi_command_type")) {
					case com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SENDAUTH:
						resp = new SendAuth.Resp();
						break;
					case com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX:
						resp = new PayResp();
						break;
					default:
						resp = new SendMessageToWX.Resp();
						break;
				}
				resp.fromBundle(b);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
