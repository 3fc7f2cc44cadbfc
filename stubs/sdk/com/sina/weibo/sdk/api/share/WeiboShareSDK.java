/*
 * Stand-in for the Sina Weibo SDK (no registry serves it). It plays an installed Weibo app whose user
 * posts what is shared: a share request is answered ERR_OK the way Weibo answers, by starting the app's
 * activity for the ACTION_SDK_REQ_ACTIVITY action with the answer in the intent, which
 * handleWeiboResponse turns back into onResponse. Nothing leaves the device.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
					WeiboAuthListener listener) {
				Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName());
				intent.putExtra("_weibo_resp_errcode", WBConstants.ErrorCode.ERR_OK);
				activity.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra("_weibo_resp_errcode", WBConstants.ErrorCode.ERR_FAIL);
				resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
