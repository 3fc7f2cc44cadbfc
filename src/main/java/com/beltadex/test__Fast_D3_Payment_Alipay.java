/*
 * Payment test page: tapping button1 builds an Alipay Pay request with a subject, a body, an order
 * number and a total of 0.01, then submits it. The listener logs success, failure and error
 * together with the order number and ignores cancel.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.D3.Payment.Alipay.Pay;
import Fast.D3.Payment.D3PayListener;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * 测试 D3支付 支付宝
 * */
public class test__Fast_D3_Payment_Alipay extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_d3_payment_alipay);
		
		//测试 支付宝支付
		__.get(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new Pay object is built on every tap, so no request state carries over between
				// taps.
				Pay pay = new Pay(currContext);
				pay.setSubject("性感刺绣文胸3点式套装");
				pay.setBody("性感刺绣文胸3点式套装");
				pay.setOrderNo("x1234567891");
				pay.setTotalFee(0.01);
				
				pay.submit(new D3PayListener() {
					
					@Override
					public void onPaySuccess(String OrderNo) {
						// The qualified this names the activity, because a plain this here would
						// be the listener.
						Log.d(test__Fast_D3_Payment_Alipay.this.getClass().getName(), "onSuccess:"+OrderNo);
					}
					
					@Override
					public void onPayFail(String OrderNo) {
						Log.d(test__Fast_D3_Payment_Alipay.this.getClass().getName(), "onFail:"+OrderNo);
					}
					
					@Override
					public void onPayError(String OrderNo) {
						Log.d(test__Fast_D3_Payment_Alipay.this.getClass().getName(), "onError:"+OrderNo);
					}
					
					@Override
					public void onPayCancel(String OrderNo) {
						
					}
				});
			}
		});
	}

	@Override
	protected void _OnResume() {}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
}
