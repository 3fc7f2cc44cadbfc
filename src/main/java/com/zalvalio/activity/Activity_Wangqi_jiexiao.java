/*
 * Shows the winners of earlier draws for the shop_id and qishu passed as intent extras. init hides
 * the right header button, binds the adapter to the grid, starts the request and then wires up the
 * buttons; the response fills the shared adapter only when it carries old_win. Each row formats
 * the qishu and the reveal time, and splits user_ip at a comma into an address part and an IP
 * part.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvalio.activity.Activity_Wangqi_jiexiao.YiWang.YiWangEntity;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.DateFormatUtils;
import com.zalvalio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 往期揭晓界面
 */
public class Activity_Wangqi_jiexiao extends BaseActivity {

	private V1Adapter<YiWangEntity> adapter;
	private MyGridViewV1 mv_wangqi_jiexiao;

	@Override
	protected void _OnActivityResult(final int arg0, final int arg1, final Intent arg2) {
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_wangqi_jiexiao);
		init();
	}

	private void init() {
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.setText(R.id.tv_mid, "往期揭晓");
		// bindList must run before RequestHttp, because the request callbacks use the adapter and
		// grid fields it assigns.
		bindList();
		RequestHttp();
		setData();
	}

	private void RequestHttp() {
		String shop_id = getIntent().getStringExtra("shop_id");
		String qishu = getIntent().getStringExtra("qishu");
		String url = "http://203.0.113.10/old_win/" + shop_id + "/" + qishu;
		UtilHelper.MessageShowPro("正在加载");
		new Connect(currContext).get(url, new HttpListener() {

			@Override
			public void success(String result) {
				final YiWang models = new YiWang();
				JsonHelper.JSON(models, result);
				// old_win is JSON text holding the list; it is parsed a second time into
				// YiWangEntity objects and appended to the adapter.
				if (!FastUtils.isNull(models.old_win)) {
					final List<YiWangEntity> list = new ArrayList<YiWangEntity>();
					JsonHelper.JSON(list, YiWangEntity.class, models.old_win);
					adapter.add(list);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void finish() {
				// setDone runs on both finish and fail, so the grid's loading state always ends.
				mv_wangqi_jiexiao.setDone();
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int arg0, String arg1) {
				UtilHelper.MessageShowProHide();
				mv_wangqi_jiexiao.setDone();
			}

			@Override
			public void progress(int rate, int count) {
			}
		});
	}

	private void bindList() {
		adapter = new V1Adapter<YiWangEntity>(currContext, R.layout.item_yiwang_jiexiao);
		adapter.bindListener(new V1AdapterListener<YiWangEntity>() {

			@Override
			public void Item_Click(ViewHolder v, YiWangEntity model, int index) {
			}

			@Override
			public void Item_View(ViewHolder v, YiWangEntity model, int index) {
				LogUtils.LOGI("time: " + model.time);
				// time is parsed as a double and rounded to the nearest long before formatting, so
				// "12.6" becomes 13.
				v.setText("期数时间", "期数：" + model.qishu + "  揭晓时间：" + DateFormatUtils.formement((long) Math.rint(Double.parseDouble(model.time))));
				v.setText("获奖者", model.username);
				if (!FastUtils.isNull(model.user_ip)) {

					String ip = "", address = "";
					// "X,Y" gives address X and IP Y; with no comma the whole string becomes the
					// IP and the address stays empty, which shows the no-address text.
					String[] split = split(model.user_ip);
					if (split != null && split.length > 1) {
						address = split[0];
						ip = split[1];
					} else {
						ip = split[0];
						LogUtils.LOGI("地址: " + ip);
					}
					if (FastUtils.isNull(ip)) {
						v.setText("ip", "暂无信息");
					} else {
						v.setText("ip", "用户IP：" + ip);
					}
					if (FastUtils.isNull(address)) {
						v.setText("地址", "(暂无地址信息)");
					} else {
						v.setText("地址", "(" + address + ")");
					}
				} else {
					v.setText("ip", "用户IP：暂无信息");
				}
				v.setText("幸运号码", model.luckcode);
				v.setText("本期参与", model.gonumbers);
				imageHelper.setImageSize(400, 300);
				imageHelper.setImageViewTask(v.getImage("头像"), "http://203.0.113.10:81/statics/uploads/" + model.img);

			}
		});
		mv_wangqi_jiexiao = (MyGridViewV1) __.get(R.id.mv_wangqi_jiexiao);
		// Disabled mode is set because this screen loads once and has no paging.
		mv_wangqi_jiexiao.setDoMode(MyGridViewV1.Mode.Disabled);
		mv_wangqi_jiexiao.setAdapter(adapter);
	}

	private void setData() {
		__.get(R.id.ll_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.ll_right).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(Activity_Calculation_result.class);
			}
		});

	}

	/*
	 * 往期获奖人信息
	 */
	public static class YiWang {
		public String old_win;

		public static class YiWangEntity {
			public String sid;
			public String qishu;
			public String luckcode;
			public String username;
			public String gonumbers;
			public String img;
			public String user_ip;
			public String time;
		}
	}

	/**
	 * 按逗号拆分字符串
	 *
	 * @param str
	 *            要拆分的字符串
	 * @return 拆分后的数组
	 */
	private String[] split(String str) {
		String ch;
		// Commas become "@" and the string is then split on "@", so "a,b" gives ["a", "b"]; an "@"
		// already present in the input also splits, and String.split drops trailing empty pieces,
		// so "a," gives ["a"].
		if (str.contains(",")) {
			ch = "@";
			str = str.replace(",", "@");
			String[] ss = str.split(ch);
			return ss;
		} else {
			String[] ss = new String[1];
			ss[0] = str;
			return ss;
		}
	}

}
