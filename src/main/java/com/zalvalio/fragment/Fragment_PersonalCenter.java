/*
 * Builds the personal-centre screen: on init it wires each menu row, looked up by tag, to an
 * activity, and most rows send a user whose stored verify record has an empty mobile to
 * Activity_Login first. Every resume re-reads that record through FastUtils.getVerify to fill the
 * avatar, nickname, id and the two balance labels. qiangbi and getMember call the server with the
 * stored id and write a changed money or score back through User_VerUtils. They then redraw the
 * labels from the stored record, so the write must happen before the labels are read. A result
 * code of 2 delivered to this fragment moves the main pager to its first page.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvalio.activity.Activity_Login;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Message;
import com.zalvalio.activity.Activity_Mymessage;
import com.zalvalio.activity.Activity_Order_record;
import com.zalvalio.activity.Activity_Share2friend;
import com.zalvalio.activity.Activity_Shouhuo;
import com.zalvalio.activity.Activity_What_commodity_shaidan;
import com.zalvalio.activity.Activity_Winner_record;
import com.zalvalio.activity.Activity_kefu_web;
import com.zalvalio.application.Page;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.user.UserInfo;
import com.zalvalio.user.User_VerUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.view.MakeSureDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_PersonalCenter extends BaseFragmentV1{

	private SharedPreferences sp;
	@SuppressWarnings("unused")
	private boolean isFirst=true;
	
	public Fragment_PersonalCenter() {
		// Hands the layout resource to BaseFragmentV1; every lookup through __ below resolves
		// against this layout.
		super(R.layout.fragment_personalcenter);
	}

	@Override
	public void _OnCreate() {
	}

	@Override
	public void _OnInit(View view) {
		// Click handlers are wired once here, while the values that can change while the user is
		// away are drawn in _OnResume instead.
		setData();
	}
	

	@SuppressWarnings("unused")
	private void setData() {
		sp=getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
		__.setText(R.id.tv_mid, "个人中心");
		// Both side buttons of the shared title bar are hidden with INVISIBLE rather than GONE, so
		// they keep their layout space.
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_left).setVisibility(View.INVISIBLE);
		
		// Login gate used by most rows: when FastUtils.isNull reports the stored mobile as empty,
		// the user counts as logged out and gets Activity_Login instead of the target screen.
		__.get("中奖记录").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
					startActivity(Activity_Login.class);
				}else
				startActivity(Activity_Winner_record.class);
			}
		});
		
		__.get("购买记录").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
						startActivity(Activity_Login.class);
				}else
				startActivity(Activity_Order_record.class);
			}
		});
		
		__.get("我的晒单").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
					startActivity(Activity_Login.class);
				}else{
					Intent intent=new Intent(currContext, Activity_What_commodity_shaidan.class);
					// This row needs both a mobile and an id; the id string is parsed into the int
					// extra uid, and a missing id falls back to the login screen the same way a
					// missing mobile does.
					if (!FastUtils.isNull(FastUtils.getVerify(currContext).id))
					{	
						intent.putExtra("uid",Integer.parseInt(FastUtils.getVerify(currContext).id));
						startActivity(intent);
					}else
					{
						startActivity(Activity_Login.class);
					};
				}
			}
		});
		
		__.get("收货地址").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
					startActivity(Activity_Login.class);
				}else
				startActivity(Activity_Shouhuo.class);
			}
		});
		
		__.get("我的信息").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
					startActivity(Activity_Login.class);
				}else{
					Intent intent=new Intent(currContext, Activity_Mymessage.class);
					startActivity(intent);
				}
			}
		});
		
		__.get("消息").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
					startActivity(Activity_Login.class);
				}else{
					Intent intent = new Intent(currContext,Activity_Message.class);
					// Unlike the other rows, this one passes an extra, the boolean isPersional set
					// to true, to Activity_Message.
					intent.putExtra("isPersional", true);
					startActivity(intent);
				}
			}
		});
		// The rows tagged 客服 and 邀请好友 skip the login gate and open for anyone.
		__.get("客服").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currContext, Activity_kefu_web.class);
				startActivity(intent);
			}
		});
		
		__.get("邀请好友").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(Activity_Share2friend.class);
			}
		});
		
		__.get("头部抢币").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gate runs before qiangbi because the request URL embeds the stored id.
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
					startActivity(Activity_Login.class);
				}else
					qiangbi();
			}
		});
		
		__.get("清除缓存").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown before its title and listeners are set; its left button
				// clears the app cache directory through Page, and its right button only dismisses
				// it.
				final MakeSureDialog dialog = new MakeSureDialog(currContext);
				dialog.show();
				dialog.setTitle("是否清除缓存？");
				dialog.setOnLeftBtnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Page.getInstance().deleteCurrAppCacheDir();
						dialog.dismiss();
						showToast("清除缓存完毕");
					}
				});
				dialog.setOnRightBtnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		
		__.get("充值").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastUtils.isNull(FastUtils.getVerify(currContext).mobile))
				{
					startActivity(Activity_Login.class);
				}else{
					// A logged-in user gets only a toast here, and no activity is opened.
					showToast("敬请期待~");
				}
			}
		});
	}


	/**
	 * Sends a GET to the check-in endpoint with the stored id appended; the body is JSON, and its
	 * boolean status says whether the check-in counted.
	 */
	private void qiangbi() {
		String url="http://203.0.113.10/qiandao/"+FastUtils.getVerify(currContext).id;
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String object) {
				showToast(object);
				try {
					JSONObject jsonObject=new JSONObject(object);
					// On a true status the local score is raised by exactly 1 instead of being
					// fetched again: a stored score of 12 becomes 13 and is written back before
					// the 积分 label is redrawn from FastUtils.getVerify.
					if (jsonObject.getBoolean("status")) {
						User_VerUtils utils=new User_VerUtils(currContext);
						// The always-true condition applies no filter, so whichever verify record
						// findWhere returns is the one that gets updated.
						UserInfo.Verify verify=utils.findWhere("1=1");
						// With no stored record the score update is skipped, but the success toast
						// still shows.
						if(verify!=null)
						{
							verify.score+=1;
							utils.update(verify, verify.id);
							__.setText("积分", FastUtils.getVerify(currContext).score+"");
						}
						showToast("已赚到积分+1");
					}else
					{
						showToast("亲，明天再来吧~");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("亲，明天再来吧~");
				}
			}
			
			@Override
			public void progress(int pro, int max) {}
			
			@Override
			public void finish() {}
			
			// HTTP failures produce no toast and change no state.
			@Override
			public void fail(int code, String result) {}
		});
	}


	@Override
	public void _OnRefresh() {
	}

	@Override
	public void _OnResume() {
		// Here the logged-out state is judged by id rather than mobile; it shows the placeholder
		// avatar and makes the now-login button open Activity_Login.
		if (FastUtils.isNull(FastUtils.getVerify(currContext).id)){
			__.setImageResource("头像",R.drawable.zw_tx);
			__.get(R.id.btn_nowlogin).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 startActivity(Activity_Login.class);
				}
			});
		}else
		{
			// The size is set on the shared imageHelper before the avatar task starts.
			imageHelper.setImageSize(400, 300);
			if (!FastUtils.isNull(FastUtils.getVerify(currContext).img))
			{
				// An img value containing http is used as a full URL; any other value is treated
				// as a file name under the server's uploads path, so a.jpg becomes
				// .../statics/uploads/a.jpg.
				if (FastUtils.getVerify(currContext).img.contains("http"))
				{
					imageHelper.setImageViewTask(__.getImage("头像"), FastUtils.getVerify(currContext).img);				    
				}else
				{
					imageHelper.setImageViewTask(
							__.getImage("头像"),"http://203.0.113.10:81/statics/uploads/"+FastUtils.getVerify(currContext).img);
				}
			}
			LogUtils.LOGI("img ->: http://203.0.113.10:81/statics/uploads/"+FastUtils.getVerify(currContext).img);
		}
			  // These four labels are set on both branches; when logged out, they show whatever
			  // the stored verify record holds.
			  __.setText("昵称", FastUtils.getVerify(currContext).username);
			  __.setText("推广id", FastUtils.getVerify(currContext).id);
			  __.setText("抢币",FastUtils.getVerify(currContext).money + "");
			  __.setText("积分",FastUtils.getVerify(currContext).score + "");
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from a started activity switches Activity_Main's static pager to page 0;
		// the null check covers the case where the pager has not been created yet.
		if (resultCode==2) {
			if(Activity_Main.vpager!=null)
				Activity_Main.vpager.setCurrentItem(0);
		}
	}
	
	/**
	 * Fetches money and score for the stored id, copies them into the stored verify record, and
	 * redraws the labels; the record is loaded before the request, so the callback updates that
	 * snapshot.
	 */
	public void getMember()
	{
		final User_VerUtils utils=new User_VerUtils(currContext);
		final UserInfo.Verify verify=utils.findWhere("1=1");
		String url="http://203.0.113.10/get_member/"+FastUtils.getVerify(currContext).id;
		new Connect(currContext).get(url, new HttpListener() {
			
			@Override
			public void success(String object) {
				try {
					JSONObject member=new JSONObject(object);
					JSONArray list=member.getJSONArray("member");
					if (!FastUtils.isNull(list)) {
						// Only the first element of the member array is used; if money or score is
						// missing, getInt throws before utils.update, so nothing is saved.
						JSONObject info=(JSONObject)list.opt(0);
						verify.money=info.getInt("money");
						verify.score=info.getInt("score");
						utils.update(verify, verify.id);
						  // The labels are read back through FastUtils.getVerify after the update,
						  // so they show the values just saved.
						  __.setText("昵称", FastUtils.getVerify(currContext).username);
						  __.setText("推广id", FastUtils.getVerify(currContext).id);
						  __.setText("抢币",FastUtils.getVerify(currContext).money + "");
						  __.setText("积分",FastUtils.getVerify(currContext).score + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void progress(int pro, int max) {}
			
			@Override
			public void finish() {}
			
			@Override
			public void fail(int code, String result) {}
		});
	}
}
