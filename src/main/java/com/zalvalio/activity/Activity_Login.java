/*
 * Handles sign-in by phone and password and through QQ, WeiXin or Sina Weibo authorization. Stored
 * credentials prefill the form. The login button checks both fields before login posts them, and a
 * response with a mobile number is saved through FastUtils. The three icons start a platform login
 * whose callbacks (onComplete, onCancel, onError) come back to this class, and only WeiXin results
 * are forwarded to the server. Every exit path, whether back arrow, back key or successful login,
 * sets result code 2 before finishing.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.D3.D3UserInfo;
import Fast.D3.OAuth.QQ;
import Fast.D3.OAuth.SinaWeibo;
import Fast.D3.OAuth.WeiXin;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;

public class Activity_Login extends BaseActivity implements View.OnClickListener, D3OAuthListener {

	private SinaWeibo swb;
	private WeiXin wx;
	private QQ qq;
	
	@SuppressWarnings("static-access")
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_login);
		__.setText(R.id.tv_mid, "登录");
		//把存的用户名和密码显示出来
		if(!FastUtils.isNull(FastUtils.getVerify(currContext).username)){
			__.setText("用户名", FastUtils.getVerify(currContext).username);
		}
		if(!FastUtils.isNull(FastUtils.getVerify(currContext).password)){
			__.setText("password", FastUtils.getVerify(currContext).password);			
		}
		//把右边按钮的文字隐藏
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		//点击左边按钮
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is the same result code as the success paths, so the caller gets 2 whether
				// or not login happened.
				setResult(2);
				finish();
			}
		});//点击注册按钮
		__.get("注册").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_Login.this.startActivity(Activity_Regist.class);
			}
		});
		//点击忘记密码按钮
		__.get("忘记密码").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_Login.this.startActivity(Activity_Forget_password.class);
			}
		});
		
		//点击登录按钮
		__.get("login").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 判断非空
				// The username is checked first, so with both fields empty only the username
				// prompt appears.
				if (FastUtils.isNull(__.getText("用户名"))) {
					showToast("请输入用户名");
					return;
				}
				if (FastUtils.isNull(__.getText("password"))) {
					showToast("请输入密码");
					return;
				}
				login();
			}
		});
		// The platform clients are created here and used by onClick, so the icon listeners are set
		// after them.
		qq = new QQ(currContext);
		wx = new WeiXin(currContext);
		swb = new SinaWeibo(currContext);
		__.get(R.id.imageView1).setOnClickListener(Activity_Login.this);
		__.get(R.id.imageView2).setOnClickListener(Activity_Login.this);
		__.get(R.id.imageView3).setOnClickListener(Activity_Login.this);
	}

	/** 请求登录 */
	private void login() {
		String loginUrl = "http://203.0.113.10/login";
		HttpParams data = new HttpParams();
		data.put("phone", __.getText("用户名")); //手机号码
		data.put("password", __.getText("password")); //密码
		LogUtils.LOGI("登录的信息："+__.getText("用户名"));
		new Connect(currContext).post(loginUrl, data, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				UserInfo models = new UserInfo();
				JsonHelper.JSON(models, result);
				// Success is judged by a non-empty mobile, not by status; with an empty mobile and
				// status true, no message is shown at all.
				if (!FastUtils.isNull(models.mobile)) {
					showToast("登录成功");
					setResult(2);
					// finish only schedules closing, so the save below still runs in this
					// callback.
					Activity_Login.this.finish();
					FastUtils.saveUserInfo(models, currContext, false);
				} else if (models.status == false) { // 登录失败
					showToast("登录失败，或用户名不存在");
				}
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {

			}

			@Override
			public void finish() {
				
			}

			@Override
			public void fail(int statusCode, String result) {
				showToast("登录失败,请重试!");
			}
		});
	}

	/** 实体类(用户登录返回信息) */
	public static class UserInfo {
		/** 用户名 */
		public String username;
		/** 密码 */
		public String password;
		/**
		 * Read only when mobile is empty, to choose the failure message.
		 */
		public boolean status;
		/** 用户ID */
		public String id;
		public String img;
		/**邮箱**/
		public String email;
		/**电话**/
		public String mobile;
		/**用户积分**/
		public int score;
		/**用户金额**/
		public int money;
	}

	/** 实体类(用户账号) */
	public static class User {
		public String user_name;
		public String password;
	}

	/** 当点击返回按钮 */
	@Override
	public void onBackPressed() {
		setResult(2);
		LogUtils.LOGI("我按了返回键");
		finish();
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		// Each icon starts a progress message that onCancel, onError or onComplete hides once the
		// platform answers.
		if (v.getId() == R.id.imageView1) {// qq登录
			Log.d("login", "qq登录");
			qq.login(this);
			UtilHelper.MessageShowPro("正在跳转QQ");
		}
		if (v.getId() == R.id.imageView2) {// 微信登陆
			Log.d("login", "微信登录");
			
			wx.login(this);
			UtilHelper.MessageShowPro("正在跳转微信");
		}
		if (v.getId() == R.id.imageView3) {// 新浪微博
			Log.d("login", "微博登录");
			swb.login(this);
			UtilHelper.MessageShowPro("正在跳转微博");
		}
	}

	/** 取消登陆 */
	@Override
	public void onCancel(D3Platform p) {
		UtilHelper.MessageShowProHide();
	}

	/***
	 * 实现登录回调接口：
	 * 该方法会在用户授权登录成功之后调用。在这里可以获取用户的信息 ，并处理自己的登录逻辑
	 * */
	@Override
	public void onComplete(D3Platform p, D3UserInfo info) {
		// Only WeiXin results reach the server; QQ and Weibo authorizations end with an
		// unsupported-method message.
		if (p.name().equals("WeiXin")){
			UtilHelper.MessageShowProHide();
			String D3login_Url = "http://203.0.113.10/third_login";
			HttpParams data = new HttpParams();
			data.put("wxname", info.nickname);
			// Seconds since the epoch, so 12,345 ms becomes 12.
			data.put("time", (int) (System.currentTimeMillis() / 1000));
			data.put("headimg", info.avatar);
			data.put("wxid", info.openid);
			new Connect(currContext).post(D3login_Url, data, new Connect.HttpListener() {

				@Override
				public void success(String result) {
					LogUtils.LOGI(result);
					D3LogineEntity models = new D3LogineEntity();
					JsonHelper.JSON(models, result);
					D3LogineEntity.D3Entity models2 = new D3LogineEntity.D3Entity();
					// The status field holds the user record as its own JSON text, so it is parsed
					// a second time into D3Entity.
					JsonHelper.JSON(models2, models.status);
					// An empty uid counts as failure and skips the save.
					if (FastUtils.isNull(models2.uid)) { // 登录失败
						showToast("登录失败,请重试!");
						return;
					}
					setResult(2);
					Activity_Login.this.finish();
					// Saved with true, while the password path passes false.
					FastUtils.saveUserInfo(models2, currContext, true);
				}

				@Override
				public void progress(int bytesWritten, int totalSize) {}

				@Override
				public void fail(int statusCode, String result) {
					UtilHelper.MessageShowProHide();
				}

				@Override
				public void finish() {
					UtilHelper.MessageShowProHide();
				}
			});
		} else {
			UtilHelper.MessageShowProHide();
			showToast("暂不支持此方式登录");
		}

	}

	@Override
	public void onError(D3Platform p) {
		UtilHelper.MessageShowProHide();
	}

	/** 实体类-三方登录返回信息 */
	public static class D3LogineEntity{
		/**返回结果**/
		public String status;
		
		/**三方返回的实体类**/
		public static class D3Entity{
			public String username;
			public String mobile;
			public String email;
			public String uid;
			public String typeid;
			public String time;
			public String passcode;
			public String band;
			public String auto_user;
			public String wxname;
			public String wxid;
			public String headimg;
			public String img;
			public String addgroup;
			public String groupid;
			public String yaoqing;
			public String qianming;
			public int score;
			public int money;
			public String reg_key;
			public String othercode;
			public String mobilecode;
			public String emailcode;
			public String user_ip;
			public String jingyan;
		}
	}
}
