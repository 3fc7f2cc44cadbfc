/*
 * Lets a winner post a photo review for the record passed in as info. Picked photos are added as
 * thumbnails with remove buttons, and their paths are kept in pics in display order. The publish
 * control checks the two text fields, then send uploads fields and files as one post. Photo
 * picking goes through PhotoHelper, whose results arrive via _OnActivityResult.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.BitmapHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvalio.activity.Activity_Winner_record.WinnerListEntity.WinnerEntity;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 发表晒单
 */
public class Activity_write_shaidan extends BaseActivity {
	private WinnerEntity info;
	/**
	 * Paths of the photos now shown; addPic appends and each thumbnail's remove button deletes its
	 * own entry, so this list matches the strip.
	 */
	private ArrayList<String> pics = new ArrayList<String>();

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to PhotoHelper, the same helper whose dialog add_pic opens.
		PhotoHelper.getInstance(currContext).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_write_shaidan);
		// The starting Intent must carry a Serializable WinnerEntity under info; later code
		// dereferences it with no null check.
		info = (WinnerEntity) getIntent().getExtras().getSerializable("info");
		__.setText(R.id.tv_mid, "晒单");
		__.get(R.id.btn_right).setVisibility(View.GONE);
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		__.setText(R.id.tv_right, "发表");
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Title and period are filled only when FastUtils.isNull rejects the title; otherwise the
		// layout's own text stays.
		if (!FastUtils.isNull(info.title)) {
			__.setText(R.id.tv_title, info.title);
			__.setText(R.id.tv_qishu, "商品期数：" + info.qishu);
		}
		__.get(R.id.add_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoHelper.getInstance(currContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {
					@Override
					public void onSelected(String filePath) {
						// Closes the picker popup before the thumbnail is added.
						PhotoHelper.getInstance(currContext).exitPopup();
						addPic(filePath);
					}
				});
			}
		});
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; text of spaces alone passes on to
				// send.
				if ("".equals(__.getText(R.id.et_title)) || "".equals(__.getText(R.id.et_content))) {
					showToast("标题和内容不能为空！");
				} else {
					send();
				}
			}
		});
	}

	private void addPic(final String path) {
		final LinearLayout ll_pic = (LinearLayout) __.get(R.id.ll_pic);
		// Inflating against ll_pic with attachToRoot false gives the view ll_pic's layout params
		// without adding it; it is added once its remove listener is set.
		final View view = LayoutInflater.from(currContext).inflate(R.layout.activity_write_shaidan_pic, ll_pic, false);
		((ImageView) view.findViewById(R.id.pic)).setImageBitmap(BitmapHelper.getBitmap(path, 160, 160));
		view.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes both the view and its path so the two stay in step; with the same path
				// added twice, String equality removes one entry and the counts still agree.
				ll_pic.removeView(view);
				pics.remove(path);
			}
		});
		ll_pic.addView(view);
		pics.add(path);
	}

	private void send() {
		String url = "http://203.0.113.10/add_shaidan";
		HttpParams params = new HttpParams();
		params.put("sd_userid", FastUtils.getVerify(currContext).id);
		params.put("sd_shopid", info.id);
		params.put("sd_qishu", info.qishu);
		params.put("sd_title", __.getText(R.id.et_title));
		params.put("sd_content", __.getText(R.id.et_content));
		// Seconds since the epoch, truncated to int.
		params.put("sd_time", (int) (System.currentTimeMillis() / 1000));
		for (int i = 0; i < pics.size(); i++) {
			// Files are named by their current index, so after removals the names stay gapless;
			// e.g. three photos with the middle one removed upload as pic0 and pic1.
			params.put("pic" + i, new File(pics.get(i)));
		}
		UtilHelper.MessageShowPro("正在发表");
		new Connect(currContext).post(url, params, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				try {
					// Success needs a boolean status of true in the JSON body; a body without it,
					// or one that is not JSON, lands in the catch and shows the same failure
					// message.
					if (new JSONObject(result).getBoolean("status")) {
						showToast("晒单成功");
						// Qualified with the Activity because a bare finish() here would call the
						// listener's own finish.
						Activity_write_shaidan.this.finish();
					} else {
						showToast("晒单失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("晒单失败，请重试");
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
				showToast("晒单失败，请重试");
			}
		});
	}

	@Override
	protected void _OnResume() {

	}
}
