/*
 * Drives password recovery in two server round trips. The code button posts the typed phone number
 * to request a verification code and, on a true status, locks itself behind a countdown. The
 * confirm button runs onResult, which validates the four inputs and returns either null after a
 * toast or a RegiestEntity from Activity_Regist. register then posts mobile, code and new
 * password, and closes the screen on a true status. Every failure path, whether a false status,
 * unparsable JSON or a network fail, ends in a toast.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zalvalio.bozhong.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class Activity_Forget_password extends BaseActivity {

	/**
	 * Kept as a field so the request callback and the countdown can disable, relabel and re-enable
	 * it.
	 */
	private Button btn_verity;

	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_forgetpassword);
		setData();
	}

	private void setData() {
		__.setText(R.id.tv_mid, "忘记密码");
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取验证码
		btn_verity = (Button) __.get(R.id.btn_verity);
		btn_verity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取电话号码
				String text = __.getText("手机号");
				// The phone is read by its label at tap time, not when the screen opened.
				getVerity(text);
			}
		});
		__.get("确认").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onResult has already shown its own toast when it returns null, so nothing more
				// is needed here.
				Activity_Regist.RegiestEntity result = onResult();
				if (result != null) {
					register(result);
				}
			}
		});
	}

	/**
	 * 找回密码接口
	 * 
	 * @param result
	 */
	private void register(Activity_Regist.RegiestEntity result) {
		String url = "http://203.0.113.10/forgot_password";
		HttpParams data = new HttpParams();
		// Only these three values are sent; the confirm-password field is checked locally and not
		// posted.
		data.put("mobile", result.mobile);
		data.put("mobilecode", result.mobilecode);
		data.put("password", result.password);
		new Connect(currContext).post(url, data, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// getBoolean throws JSONException when status is missing or not a boolean,
					// which falls into the catch below with the same failure toast.
					boolean jsonRegisterResult = object.getBoolean("status");
					if (jsonRegisterResult) {
						showToast("密码找回成功,请登录");
						// Qualified call: an unqualified finish() here would resolve to the
						// listener's own empty finish() callback and leave the screen open.
						Activity_Forget_password.this.finish();
					} else {
						showToast("密码找回失败,请重试!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("密码找回失败,请重试!");
				}
			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int arg0, String arg1) {
				showToast("密码找回失败,请重试!");
			}
		});
	}

	private Activity_Regist.RegiestEntity onResult() {
		Activity_Regist.RegiestEntity registEntity = null;
		// Emptiness is checked first, so the match check below only ever compares two filled-in
		// passwords.
		if (TextUtils.isEmpty(__.getText("手机号"))
				|| TextUtils.isEmpty(__.getText("密码"))
				|| TextUtils.isEmpty(__.getText("确认密码"))
				|| TextUtils.isEmpty(__.getText("验证码"))) {
			// Only the first empty field is reported, in the order phone, password, confirm, code;
			// e.g. an empty password and an empty code show only 请输入密码.
			if (TextUtils.isEmpty(__.getText("手机号"))) {
				showToast("请输入手机号");
			} else if (TextUtils.isEmpty(__.getText("密码"))) {
				showToast("请输入密码");
			} else if (TextUtils.isEmpty(__.getText("确认密码"))) {
				showToast("请再次确认密码");
			} else if (TextUtils.isEmpty(__.getText("验证码"))) {
				showToast("请输入验证码");
			}
		} else {
			// Exact string match; any difference, including spaces, yields null and the mismatch
			// toast.
			if (__.getText("确认密码").equals(__.getText("密码"))) {
				// Only mobile, password and mobilecode are set on the entity.
				registEntity = new Activity_Regist.RegiestEntity();
				registEntity.mobile = __.getText("手机号");
				registEntity.password = __.getText("密码");
				registEntity.mobilecode = __.getText("验证码");
			} else {
				showToast("两次输入的密码不一致，请重新输入");
			}
		}
		return registEntity;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getVerity(String phone) {
		String url = "http://203.0.113.10/generate_token_code";
		HttpParams params = new HttpParams();
		params.put("mobile", phone);
		new Connect(currContext).post(url, params, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				try {
					JSONObject object = new JSONObject(result);
					boolean status = object.getBoolean("status");
					if (status) {
						showToast("获取验证码成功");
						// Disabled before the timer starts, so a second tap cannot request another
						// code during the countdown.
						btn_verity.setBackgroundResource(R.drawable.graybg_button);
						btn_verity.setEnabled(false);
						// 60秒倒计时，每秒更新一次按钮文字
						new CountDownTimer(60000,
								1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								// Integer division truncates, e.g. 59400 ms left shows 59秒后重试.
								btn_verity.setText(millisUntilFinished / 1000
										+ "秒后重试");
								btn_verity.setTextColor(getResources().getColor(
												R.color.defcolor1));
							}

							@Override
							public void onFinish() {
								// Restores the original label, background, enabled state and white
								// text once the countdown ends.
								btn_verity.setText("获取验证码");
								btn_verity.setBackgroundResource(R.drawable.appcolor_button2);
								btn_verity.setEnabled(true);
								btn_verity.setTextColor(getResources().getColor(
										com.beltadex.R.color.white));
							}
						}.start();
					} else {
						showToast("获取失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("获取失败，请重试");
				}
			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int arg0, String arg1) {
				// A network failure shows the same toast as a false status, and the button stays
				// enabled for another try.
				showToast("获取失败，请重试");
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

}
