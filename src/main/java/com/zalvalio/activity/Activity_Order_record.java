/*
 * Shows the user's purchase records as three pages of fragments (Fragment_Weizhifu,
 * Fragment_Yifukuan and Fragment_Yikaijiang) under a three-tab text indicator. The tabs and
 * fragments are added in the same order, and setFlowIndicator links tab i to page i. Swipe paging
 * is off, so pages change only through the indicator. The page listener only logs the selected
 * index.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_Weizhifu;
import com.zalvalio.fragment.Fragment_Yifukuan;
import com.zalvalio.fragment.Fragment_Yikaijiang;
import com.zalvalio.utils.LogUtils;

import java.util.ArrayList;

public class Activity_Order_record extends BaseActivity{
	private MyViewPager vpager;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) { }
	@Override
	protected void _OnInit() {

		setContentView(R.layout.activity_order_recoder);
		setData();
	}

	/**
	 * The header shows the title and a back area that finishes the activity. The right header area
	 * is made invisible, not gone, so it keeps its space.
	 */
	private void setData() {
		/*标题返回*/
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Order_record.this.finish();

			}
		});
		__.setText(R.id.tv_mid, "购买记录");
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);

		//页面列表
		final ArrayList<BaseFragmentV1> pageViews=new ArrayList<BaseFragmentV1>();
		pageViews.add(new Fragment_Weizhifu());
		pageViews.add(new Fragment_Yifukuan());
		pageViews.add(new Fragment_Yikaijiang());
		
		//初始化Tab指示器
		//1.设置Tab项
		MyTextFlowIndicator tab=((MyTextFlowIndicator)__.get(R.id.myTextFlowIndicator002));
		tab.addTab("未支付");
		tab.addTab("已付款");
		tab.addTab("已开奖");
		//2.初始化UI和配置
		tab.setTextColor("#666666", "#DA3651");
		tab.setCursorColor("#DA3651");
		tab.setTextSize(15);
		tab.setCursorDirection(MyTextFlowIndicator.CursorDirection.NavBottom);
		//3.创建主页面视图
		vpager=(MyViewPager)__.get(R.id.myViewPager004);
		vpager.setSliderEnabled(false);
		vpager.setAdapter(new MyFragmentPagerAdapter(this,pageViews));
		// A limit of 1 keeps one page on each side of the current one alive. From the first or
		// last tab, the page at the far end may be rebuilt when it is selected again.
		vpager.setOffscreenPageLimit(1);
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				LogUtils.LOGI("选中："+arg0);}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		//将指示器与viewpager绑定
		vpager.setFlowIndicator(tab);
	}
	@Override
	protected void _OnResume() { }
}
