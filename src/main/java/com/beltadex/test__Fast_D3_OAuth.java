/*
 * Login test page with three image buttons, each starting sign-in through one of the provider
 * objects created in _OnInit. The activity itself is passed to login as the listener. Success,
 * error and cancel from any provider therefore arrive in the callbacks below, which only log them
 * with the platform name.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.D3.D3OAuthListener;
import Fast.D3.D3Platform;
import Fast.D3.D3UserInfo;
import Fast.D3.OAuth.QQ;
import Fast.D3.OAuth.SinaWeibo;
import Fast.D3.OAuth.WeiXin;
import Fast.Helper.JsonHelper;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * 测试 D3登录
 * */
public class test__Fast_D3_OAuth extends BaseActivity implements View.OnClickListener,D3OAuthListener{

	private QQ qq;
	private WeiXin wx;
	private SinaWeibo swb;
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_d3_oauth);		
		//初始化第3方登录接口
		qq = new QQ(currContext);
		wx = new WeiXin(currContext);
		swb = new SinaWeibo(currContext);

		__.get(R.id.imageView1).setOnClickListener(this);
		__.get(R.id.imageView2).setOnClickListener(this);
		__.get(R.id.imageView3).setOnClickListener(this);
	}

	@Override
	protected void _OnResume() {
	
		
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onClick(View v) {
		// The ids are checked in separate ifs, and a tap matches at most one of them.
		int id = v.getId();
		
		if (id == R.id.imageView1){
			Log.d("login","qq登录");
			qq.login(this);
		}
		
		if (id == R.id.imageView2){
			Log.d("login","微信登录");
			wx.login(this);
		}
		if (id == R.id.imageView3){
			Log.d("login","微博登录");
			swb.login(this);
		}
	}

	@Override
	public void onComplete(D3Platform platform, D3UserInfo user) {
		// The returned user is turned into JSON only for this log line.
		Log.d(getClass().getName(), "onComplete:"+platform.name()+","+JsonHelper.ToJSON(user));
	}

	@Override
	public void onError(D3Platform platform) {
		Log.d(getClass().getName(), "onError:"+platform.name());
	}

	@Override
	public void onCancel(D3Platform platform) {
		Log.d(getClass().getName(), "onCancel:"+platform.name());
	}
}
