/*
 * Shows the splash layout for 1.5 seconds, then opens Activity_Main and finishes so that Back does
 * not return here; the one-second tick does nothing.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.os.CountDownTimer;

import com.zalvalio.bozhong.R;

public class Activity_Splash extends BaseActivity {

	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_splash);
		new CountDownTimer(1500, 1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				startActivity(Activity_Main.class);
				finish();
			}
		}.start();
	}

	@Override
	protected void _OnResume() {

	}

}
