/*
 * Stand-in for the old WeChat SDK (no registry serves it). It plays an installed WeChat app whose user
 * goes through with each request: a sign-in is granted (ERR_OK with a code that names the user's WeChat
 * account on this device, kept in the stand-in's own preferences) and a share is sent (ERR_OK). A payment
 * is never made: it is answered "the user backed out" (ERR_USER_CANCEL), so it stays unpaid. The answer
 * reaches the app the way WeChat sends it, by starting <app package>.wxapi.WXEntryActivity
 * (WXPayEntryActivity for a payment) with the answer in the intent, which handleIntent turns back into
 * onResp. Nothing leaves the device; the app trades the code at WeChat's web API itself.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature and appId are ignored here; the real SDK uses checkSignature to verify
	 * WeChat's signature before it handles WeChat's intents.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// True for any id, while the real call returns false when WeChat is not installed.
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				// True on every device; the real check looks for the WeChat app on the phone.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				BaseResp resp;
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = account(context);
					resp = auth;
				} else if (req instanceof PayReq) {
					resp = new PayResp();
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.transaction = req.transaction;
				resp.errCode = req instanceof PayReq ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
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
				// Only onResp is ever reached here; the real handleIntent also passes requests
				// that WeChat itself starts to onReq.
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The WeChat account signed in on this device: made once, then kept. */
	static String account(Context context) {
		SharedPreferences pref = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
		if (!pref.contains("account")) {
			pref.edit().putString("account", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		return pref.getString("account", "");
	}
}
