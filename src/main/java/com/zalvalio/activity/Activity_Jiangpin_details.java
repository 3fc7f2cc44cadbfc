/*
 * Shows a details screen made of an image banner, two header blocks and a grid whose items come
 * from a paged list request. _OnInit sets the layout and wires the header buttons in setData, then
 * init starts the request, fills the banner and builds the grid adapter. The request callbacks
 * share the adapter and grid fields with bindList, which prefills ten empty items before server
 * items are appended.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyBannerView;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.beltadex.test__Comm.test;
import com.zalvalio.bozhong.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_Jiangpin_details extends BaseActivity {

	/**
	 * Created in bindList; the request callback appends parsed items to it.
	 */
	private V1Adapter<test.Value> adapter;
	private MyGridViewV1 mv_jiangpin_details;

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_jiangpin_details);
		setData();
		init();
	}

	/**
	 * RequestHttp runs first, yet its callbacks read adapter and mv_jiangpin_details, which are
	 * only assigned later in bindList, so those callbacks must not fire before init returns.
	 */
	private void init() {
		RequestHttp();
		initBinner();
		bindList();

	}

	private void RequestHttp() {
		getIntent().getIntExtra("shop_id", -1);
		String url = "http://203.0.113.10/ZX/ZXList?&class_name=资讯模块&PageSize=10&pageIndex=1";
		UtilHelper.MessageShowPro("正在加载");
		new Connect(currContext).get(url,
				new Connect.HttpListener() {
					@Override
					public void success(String result) {
						test models = new test();
						// The response is parsed in two passes: first into a test object, then its
						// info field into a list of test.Value.
						JsonHelper.JSON(models, result);
						List<test.Value> list = new ArrayList<test.Value>();
						JsonHelper.JSON(list, test.Value.class, models.info);
						// Items go after the ten placeholders added in bindList, so the grid shows
						// the ten placeholders followed by the loaded items.
						adapter.add(list);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void progress(int bytesWritten, int totalSize) {

					}

					@Override
					public void finish() {
						// Both finish and fail end the grid's pending state and hide the progress
						// message, so either path clears the loading display.
						mv_jiangpin_details.setDone();
						UtilHelper.MessageShowProHide();
					}

					@Override
					public void fail(int statusCode, String result) {
						UtilHelper.MessageShowProHide();
						mv_jiangpin_details.setDone();
					}
				});
	}

	private void initBinner() {
		MyBannerView iv_banner = __.get(R.id.iv_banner);
		iv_banner.setCircleActiveColor("#FE8001");
		iv_banner.setCircleInActiveColor("#FFFFFF");
		iv_banner.setCircleSize(4);
		// Banner images are requested at 800 by 600. notifyDataSetChanged is called after the last
		// add, so the banner picks up all four images.
		iv_banner.imageHelper.setImageSize(800, 600);
		iv_banner.setBannerListener(new MyBannerView.MyBannerListener() {

			@Override
			public void Item_Switch(View view, int position) {
			}

			@Override
			public void Item_Click(View view, int position) {

			}
		});
		iv_banner.addImageUrl("http://img1.imgtn.bdimg.com/it/u=369473607,2701739254&fm=21&gp=0.jpg");
		iv_banner.addImageUrl("http://img1.imgtn.bdimg.com/it/u=1783685116,3868377175&fm=21&gp=0.jpg");
		iv_banner.addImageUrl("http://img1.imgtn.bdimg.com/it/u=856118093,850863014&fm=21&gp=0.jpg");
		iv_banner.addImageUrl("http://img2.imgtn.bdimg.com/it/u=802288272,3614839530&fm=21&gp=0.jpg");
		iv_banner.notifyDataSetChanged();
	}

	private void bindList() {
		adapter = new V1Adapter<test.Value>(currContext,
				R.layout.item_shop_details_canyu);
		adapter.bindListener(new V1Adapter.V1AdapterListener<test.Value>() {

			@Override
			public void Item_Click(ViewHolder holder, test.Value item,
					int position) {
			}

			@Override
			public void Item_View(ViewHolder holder, test.Value item,
					int position) {
			}
		});
		LinearLayout ll_jiangpin_details_top = __.get(R.id.ll_jiangpin_details_top);
		LinearLayout ll_jiangpin_details_bottom = __.get(R.id.ll_jiangpin_details_bottom);
		ArrayList<test.Value> arrayList = new ArrayList<test.Value>();
		// Ten default-constructed items fill the grid before the request returns.
		for (int i = 0; i < 10; i++) {
			test.Value value = new test.Value();
			arrayList.add(value);
		}
		adapter.add(arrayList);
		mv_jiangpin_details = __.get(R.id.mv_jiangpin_details);
		// Headers are added in this order, top block above bottom block, before the adapter is
		// set.
		mv_jiangpin_details.addHeaderView(ll_jiangpin_details_top);
		mv_jiangpin_details.addHeaderView(ll_jiangpin_details_bottom);
		mv_jiangpin_details.setDoMode(MyGridViewV1.Mode.Disabled);
		mv_jiangpin_details.setAdapter(adapter);
	}

	private void setData() {
		//点击晒单
		__.get("晒单分享").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens another instance of this same screen.
				startActivity(Activity_Jiangpin_details.class);
			}
		});
		//后退
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//计算结果
		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(Activity_Calculation_result.class);
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
