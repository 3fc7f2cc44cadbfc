/*
 * Shows a payment outcome page. onCreate reads payResult from the starting Intent, defaulting to
 * 0, and shows either the success or the failure block. onResp hands the response to Pay and
 * writes 1 for ERR_OK, or 0 otherwise, into that same Intent. Two buttons go to the order list or
 * the main screen and close this page.
 */
package com.zalvalio.bozhong.wxapi;

import Fast.D3.Payment.WXpay.Pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Order_record;
import com.zalvalio.bozhong.R;

/**
 * 支付结果。WeChat SDK按包名找到此类，确认订单页也以 payResult（1成功 0失败）启动它
 */
public class WXPayEntryActivity extends Fast.Activity.WXPayEntryActivity {

	/** 微信的支付结果交给 Pay 的监听，并在此页显示，不关闭 */
	@Override
	public void onResp(BaseResp resp) {
		Pay.onResp(resp);
		getIntent().putExtra("payResult", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		boolean success = getIntent().getIntExtra("payResult", 0) == 1;
		findViewById(R.id.ll_paysuccess).setVisibility(success ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_payunsuccee).setVisibility(success ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_order_recoder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WXPayEntryActivity.this, Activity_Order_record.class));
				finish();
			}
		});
		findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXPayEntryActivity.this, Activity_Main.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing Activity_Main in the task and
				// closes the activities above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
