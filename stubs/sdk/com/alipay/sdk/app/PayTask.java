/*
 * Stand-in for the Alipay SDK's payment (no registry serves it). It plays an Alipay app where no
 * payment is made: every order is answered with status 6001, "the user cancelled", in Alipay's result
 * format. Like the SDK's, pay blocks, so it is called off the main thread. Nothing leaves the device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/**
	 * Both arguments are ignored, and no Alipay screen or loading dialog is shown.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
