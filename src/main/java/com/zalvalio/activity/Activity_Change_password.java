/*
 * Sets up only the change-password header: the title text, a hidden right slot, and a left slot
 * that closes the activity.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;

import com.zalvalio.bozhong.R;

/**
 * 修改密码
 */
public class Activity_Change_password extends BaseActivity {
	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_changepassword);
		setData();
	}

	private void setData() {
		__.setText(R.id.tv_mid, "修改密码");
		// INVISIBLE, unlike GONE, keeps the right slot's layout space.
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void _OnResume() {
	}

}
