/*
 * Collects a registration form, checks it locally, requests a verification code for the typed
 * phone number and posts the completed form to a register endpoint. _OnInit sets the layout and
 * then calls setData, which wires the back, register and code buttons. The register click runs
 * onResult, which either builds a RegiestEntity or shows a toast and returns null. Only a non-null
 * entity reaches register. btn_verity is assigned in setData and reused by the verification
 * callback, so setData must run before any code request can succeed in updating it.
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

public class Activity_Regist extends BaseActivity {
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_regist);
		setData();
	}

	/**
	 * 功能:初始化控件并设置监听
	 */
	private Button btn_verity;
	private void setData() {
		__.setText(R.id.tv_mid, "注册");
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get("注册").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When onResult returns null it has already shown the reason as a toast, so a null
				// entity simply ends the click.
				RegiestEntity regiestEntity = onResult();
				 if (regiestEntity!=null) {
					 register(regiestEntity);
					
				}
			}
		});
		btn_verity = (Button) __.get(R.id.btn_verity);
		btn_verity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone text is read at click time, so the code is requested for whatever
				// number is typed at that moment.
				getVerity(__.getText("手机号"));
			}
		});
	}

	/**
	 * 功能:注册用户
	 */
	private void register(RegiestEntity regiestEntity) {
		String url = "http://203.0.113.10/register";
		HttpParams params = new HttpParams();
		// The keys are the server's form field names, and the nickname input is sent under
		// username.
		params.put("username", regiestEntity.username);
		params.put("mobile", regiestEntity.mobile);
		params.put("email", regiestEntity.email); 
		params.put("mobilecode", regiestEntity.mobilecode);
		params.put("password", regiestEntity.password); 
		
		new Connect(currContext).post(url, params, new Connect.HttpListener(){
			@Override
			public void progress(int progress, int max) {
				
			}
			@Override
			public void success(String result) {
				try {
					JSONObject object = new JSONObject(result);
					boolean status = object.getBoolean("status");
					if (status) {
						showToast("注册成功");
						// This is qualified with Activity_Regist.this because an unqualified
						// finish() here would resolve to the listener's own empty finish method
						// and leave the screen open.
						Activity_Regist.this.finish();
					}else {
						showToast("注册失败,请重试!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("注册失败,请重试!");
				}
			}
			
			@Override
			public void finish() {
				
			}
			@Override
			public void fail(int state, String result) {
				
			}
		});
		
	}
	
	/**
	 * 功能:验证注册所输入的数据
	 */
	private RegiestEntity onResult() {
		RegiestEntity regiestEntity = null;
		// All six fields must be non-empty before the two passwords are compared. Otherwise the
		// else-if chain below reports only the first empty field, in the order phone, nickname,
		// password, confirmation, email, code. For example, with nickname and email both empty,
		// the user sees only the nickname prompt and null is returned.
		if (!TextUtils.isEmpty(__.getText("手机号")) 
				&& !TextUtils.isEmpty(__.getText("昵称")) 
				&& !TextUtils.isEmpty(__.getText("密码")) 
				&& !TextUtils.isEmpty(__.getText("确认密码"))
				&& !TextUtils.isEmpty(__.getText("邮箱"))
				&& !TextUtils.isEmpty(__.getText("验证码"))
				) {
			// A mismatch leaves regiestEntity null, so the caller does not submit.
			if (__.getText("确认密码").equals(__.getText("密码"))) {
				regiestEntity = new RegiestEntity();
				regiestEntity.username = __.getText("昵称");
				regiestEntity.mobile = __.getText("手机号");
				regiestEntity.password = __.getText("密码");
				regiestEntity.email = __.getText("邮箱");
				regiestEntity.mobilecode = __.getText("验证码");
			}else {
				showToast("两次输入的密码不一致，请重新输入");
			}
		} else if (TextUtils.isEmpty(__.getText("手机号"))) {
				showToast("请输入手机号");
		} else if (TextUtils.isEmpty(__.getText("昵称"))) {
			showToast("请输入昵称");
		} else if (TextUtils.isEmpty(__.getText("密码"))) {
			showToast("请输入密码");
		} else if (TextUtils.isEmpty(__.getText("确认密码"))) {
			showToast("请再次确认密码");
		} else if (TextUtils.isEmpty(__.getText("邮箱"))) {
			showToast("请输入邮箱");
		}else if (TextUtils.isEmpty(__.getText("验证码"))) {
			showToast("请输入验证码");
		}
		return regiestEntity;
	}
	

	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

	}

	@Override
	protected void _OnResume() {

	}
	
	/**
	 * 注册所用数据的实体类
	 * @表单 
	 *  	 				regiestEntity{
	 * 						username : 		string		"用户名"
	 * 						mobile : 		string 		"手机号"
	 *  					email : 		string		"邮箱"
	 *  					password : 		string		"密码"
	 *  					mobilecode : 	string		"验证码"
	 *  					}
	 */
	public static class RegiestEntity{
		/**
		 * These plain public fields are filled by onResult and read by register. None is null or
		 * empty when onResult returns an entity, because each passed the TextUtils.isEmpty check.
		 */
		public String username,email,mobile,mobilecode,password;
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerity(String mobile) {
		String url = "http://203.0.113.10/generate_token_code";
		HttpParams params = new HttpParams();
		params.put("mobile", mobile);
		new Connect(currContext).post(url, params, new Connect.HttpListener() {
			@Override
			public void progress(int progress, int max) {

			}
			@Override
			public void success(String result) {
				try {
					JSONObject object = new JSONObject(result);
					boolean status = object.getBoolean("status");
					if (status) {
						showToast("获取验证码成功");
						//获取验证码成功后进行按钮逻辑更改
						btn_verity.setBackgroundResource(R.drawable.graybg_button);
						// Disabling the button blocks a second code request until the countdown's
						// onFinish turns it back on.
						btn_verity.setEnabled(false);
						//定时器
						CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
							public void onTick(long millisUntilFinished) {
								btn_verity.setText(millisUntilFinished / 1000 + "秒后重试");
								btn_verity.setTextColor(getResources().getColor(R.color.defcolor1));
							}
							public void onFinish() {
								btn_verity.setText("获取验证码");
								btn_verity.setBackgroundResource(R.drawable.appcolor_button2);
								btn_verity.setEnabled(true);
								btn_verity.setTextColor(getResources().getColor(com.beltadex.R.color.white));
							}
						};
						countDownTimer.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void finish() {
				
			}

			@Override
			public void fail(int state, String result) {
				// Only the fail callback shows a toast; a reply with a false status is handled in
				// success and leaves the button enabled.
				showToast("获取失败，请重试");
			}
		});
	}

}
