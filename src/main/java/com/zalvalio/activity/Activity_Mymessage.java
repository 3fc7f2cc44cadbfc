/*
 * Shows and edits the signed-in user's profile, backed by the locally stored verify record that
 * FastUtils.getVerify returns. setData fills name, email, phone and avatar from that record and
 * wires the header, avatar, logout and phone actions. Saving runs onResult to validate and build
 * the parameters, posts them, updates the local record, then fetches the member to store the new
 * avatar path before closing. The avatar picker goes through PhotoHelper and a crop activity, and
 * onActivityResult stores the cropped path in img for the next save.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import Fast.Activity.ICropImageActivity;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.user.UserInfo;
import com.zalvalio.user.User_VerUtils;
import com.zalvalio.utils.LogUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Mymessage extends BaseActivity {
	/**
	 * Path of a newly cropped avatar file, set in onActivityResult. While empty, onResult falls
	 * back to the stored avatar value.
	 */
	String img="";
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_mymessage);
		setData();
	}

	private void setData() {
		// A stored avatar containing "http" is loaded as-is; any other value is treated as a file
		// name and prefixed with the server's uploads path.
		if(!FastUtils.isNull(FastUtils.getVerify(currContext).img)){
			imageHelper.setImageSize(800, 600);
			imageHelper.setImagePlaceHolder(R.drawable.zw_tx);
			if(FastUtils.getVerify(currContext).img.contains("http")){
				imageHelper.setImageViewTask(__.getImage(R.id.header),FastUtils.getVerify(currContext).img);
			}else{
				imageHelper.setImageViewTask(__.getImage(R.id.header), "http://203.0.113.1:81/statics/uploads/"+FastUtils.getVerify(currContext).img);
			}
		}

		if(!FastUtils.isNull(FastUtils.getVerify(currContext).email)){
			__.setText(R.id.emil, FastUtils.getVerify(currContext).email);
		}

		if(!FastUtils.isNull(FastUtils.getVerify(currContext).mobile)){
			__.setText(R.id.phone, FastUtils.getVerify(currContext).mobile);
		}

		if(!FastUtils.isNull(FastUtils.getVerify(currContext).username)){
			__.setText(R.id.name, FastUtils.getVerify(currContext).username);
		}
		FastUtils.SoftInputMode(Activity_Mymessage.this);
		__.setText(R.id.tv_mid, "我的信息");
		__.get(R.id.btn_right).setVisibility(View.GONE);
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		/*个人信息保存*/
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onResult returns null when validation fails and has already shown the toast, so
				// nothing is sent.
				HttpParams data= onResult();
				if(data!=null){
					save(data);
				}

			}

			private void save(HttpParams data) {
				//提交个人资料
				String url="http://203.0.113.1/update_userinfo";
				UtilHelper.MessageShowPro("正在保存资料");
				new Connect(currContext).post(url, data, new Connect.HttpListener() {
					@Override
					public void success(String result) {
						try {
							JSONObject  object=new JSONObject(result);
							Boolean status=object.getBoolean("status");
							// Only when status is true is the local record updated, using the name
							// and email currently in the form. getMember then refreshes the
							// avatar, and it is that second request that shows success and closes
							// the screen.
							if(status){
								User_VerUtils verUtils=new User_VerUtils(currContext);
								// The condition "1=1" matches any row; the first match is the
								// single stored record. If none exists, the local copy is not
								// updated.
								UserInfo.Verify verify= verUtils.findWhere("1=1");
								if(verify!=null){
									verify.username=__.getText(R.id.name);
									verify.email=__.getText(R.id.emil);
									verUtils.update(verify, verify.id);
									getMember(verify.id, verUtils, verify);
								}
							}else{
								showToast("保存失败，请重试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("保存失败，请重试！");
						}
					}
					//获取信息
					private void getMember(String id, final User_VerUtils verUtils,final UserInfo.Verify verify) {
						String url="http://203.0.113.1/get_member/"+id;
						UtilHelper.MessageShowPro("正在保存头像");
						new Connect(currContext).get(url, new Connect.HttpListener() {

							@Override
							public void success(String result) {
								try {
									JSONObject  object=new JSONObject(result);
									JSONArray array=object.getJSONArray("member");
									// Only element 0 of the member array is read. Its img value
									// replaces the stored avatar, and the activity finishes only
									// after that update.
									if(!FastUtils.isNull(array)){
										JSONObject  memobject=(JSONObject) array.opt(0);
										String img=memobject.getString("img");
										verify.img=img;
										verUtils.update(verify, verify.id);
										showToast("保存成功!");
										Activity_Mymessage.this.finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									showToast("头像保存失败，请重试！");
								}

							}

							@Override
							public void progress(int current, int max) {
							}
							@Override
							public void finish() {
								UtilHelper.MessageShowProHide();
							}
							@Override
							public void fail(int code, String msg) {
								UtilHelper.MessageShowProHide();
								showToast("头像保存失败，请重试！");
							}
						});

					}

					@Override
					public void progress(int current, int max) {
					}

					@Override
					public void finish() {
						UtilHelper.MessageShowProHide();
					}

					@Override
					public void fail(int code, String msg) {
						UtilHelper.MessageShowProHide();
						showToast("保存失败，请重试！");
					}
				});

			}
		});
		/*标题返回*/
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Mymessage.this.finish();

			}
		});


		/*上传头像*/
		__.get("头像").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoHelper.getInstance(currContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {	
					@Override
					public void onSelected(String filePath) {
						PhotoHelper.getInstance(currContext).exitPopup();
						Intent intent = new Intent(currContext, ICropImageActivity.class);
						intent.putExtra("PATH", filePath);
						intent.putExtra("CropperMode",1);
						// The crop activity is asked for an 800:350 ratio, and its result comes
						// back to onActivityResult with request code 100.
						intent.putExtra("RatioX", 800);//指定截图的比例
						intent.putExtra("RatioY", 350);
						startActivityForResult(intent, 100);
					}
				});
			}
		});

		//未登录时按钮改为登录
		if(FastUtils.isNull(FastUtils.getVerify(currContext).mobile)){
			__.setText("退出登录", "登录");
			__.get("退出登录").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					startActivity(Activity_Login.class);
				}
			});
		}else{
			__.get("退出登录").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upLogin();
				}
			});
		}
		__.get(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("手机号无法修改");
			}
		});
	}
	//组装要保存的资料，校验不通过时返回null
	private HttpParams onResult() {
		// Both name and email must be non-empty. The empty-name message takes priority when both
		// are empty. The avatar is always sent as a File, built from img or from the stored avatar
		// value.
		HttpParams data = null;
		if(!"".equals(__.getText(R.id.name))&&!"".equals(__.getText(R.id.emil))){
			data =new HttpParams();
			data.put("username",__.getText(R.id.name));
			data.put("email", __.getText(R.id.emil));
			data.put("money", FastUtils.getVerify(currContext).money);
			data.put("uid", FastUtils.getVerify(currContext).id);
			if(img.equals("")){
				img=FastUtils.getVerify(currContext).img;
			}
			data.put("img", new File(img));
			LogUtils.LOGI("img ---->"+new File(img));
			data.put("mobile", FastUtils.getVerify(currContext).mobile);
			data.put("score", FastUtils.getVerify(currContext).score);
		}else if("".equals(__.getText(R.id.name))){
			showToast("用户名不能为空！");
		}else if("".equals(__.getText(R.id.emil))){
			showToast("邮箱不能为空！");
		}
		return data;

	}
	//上传退出登录
	private void upLogin() {
		String  url="http://203.0.113.1/logout";
		User_VerUtils ver=new User_VerUtils(currContext);
		ver.deleteWhere("1=1");
		startActivity(Activity_Login.class);
		finish();
		UtilHelper.MessageShowPro("正在退出");
		new Connect(currContext).get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
			}

			@Override
			public void progress(int current, int max) {

			}

			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int code, String msg) {
				UtilHelper.MessageShowProHide();

			}


		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  {//requestCode表示请求码，resultCode表示结果码
		super.onActivityResult(requestCode, resultCode, data);
		//　调用裁图后返回上一层的方法
		PhotoHelper.getInstance(currContext).onActivityResult(requestCode, resultCode, data);

		if(resultCode==RESULT_OK){
			if(requestCode==100){
				String picL=data.getStringExtra("PATH");
				LogUtils.LOGI("图片L: "+picL);
				if(picL!=null){
					// replace collapses every doubled slash in the returned path; for example,
					// "/sdcard//a.jpg" becomes "/sdcard/a.jpg". The header preview is then drawn
					// from that file.
					img=picL.replace("//", "/");
					__.setImageDrawable(R.id.header, Drawable.createFromPath(img));
				}
			}
		}
	}
	@Override
	protected void _OnResume() {
	}
}
