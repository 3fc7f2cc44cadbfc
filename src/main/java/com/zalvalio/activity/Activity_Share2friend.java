/*
 * Opens a share popup for a fixed page and, when a share completes, posts a share record for the
 * current user to the sharing endpoint. The right-hand button sets up the FrmManager returned by
 * getInstance and attaches a D3ShareListener before calling show; errors and cancels are only
 * logged. onComplete calls the listener's private getShare. The popup is closed from that
 * request's finish callback rather than directly on completion.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.D3.Share.FrmManager;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Share2friend extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.xx);
		__.setText(R.id.tv_mid, "分享好友");
		__.get(R.id.btn_right).setVisibility(View.GONE);
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		__.setText(R.id.tv_right, "分享");
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// frm is final so the nested request listener can close the popup it came from.
				final FrmManager frm = FrmManager.getInstance(currContext);
				frm.setImageUrl("https://cdn.example/image/view/app_icons/120");
				frm.setUrl("http://www.shop.example/");
				frm.setTitle("优选商城");
				frm.setDescription("1元就可以买到你想买的宝贝");
				frm.setD3ShareListener(new D3ShareListener() {

					@Override
					public void onError(D3Platform platform, String err) {
						Log.d(Activity_Share2friend.this.getClass().getName(), "onError:" + platform.name() + "," + err);
					}

					@Override
					public void onComplete(D3Platform platform) {
						Log.d(Activity_Share2friend.this.getClass().getName(), "onComplete:" + platform.name());
						getShare();
					}

					private void getShare() {
						String the_link_src = "sharing";
						String the_link_url = "http://203.0.113.10/" + the_link_src;
						HttpParams params = new HttpParams();
						// The uid comes from FastUtils.getVerify at the moment the share
						// completes, not when the popup was opened.
						params.put("uid", FastUtils.getVerify(currContext).id);
						params.put("money", 1);// 每次都是一块
						// Seconds since the epoch, cast to int, unlike the millisecond time that
						// addShoppingCar sends.
						params.put("sharing_time", (int) (System.currentTimeMillis() / 1000));
						params.put("available", 1);// 1有效0无效
						
						new Connect(currContext).post(the_link_url, params, new Connect.HttpListener() {
							@Override
							public void progress(int progress, int max) {
								
							}
							
							@Override
							public void success(String result) {
								try {
									JSONObject object = new JSONObject(result);
									// Only a false status or an unreadable reply shows a toast; a
									// successful record is silent.
									if (!object.getBoolean("status")) {
										showToast("分享失败，请重试");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("分享失败，请重试");
								}
							}
							
							@Override
							public void finish() {
								frm.exitPopup();
							}
							@Override
							public void fail(int state, String result) {
								
							}
						});
					}

					@Override
					public void onCancel(D3Platform platform) {
						Log.d(Activity_Share2friend.this.getClass().getName(), "onCancel:" + platform.name());
					}
				});
				frm.show();
			}
		});
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {
	}
}
