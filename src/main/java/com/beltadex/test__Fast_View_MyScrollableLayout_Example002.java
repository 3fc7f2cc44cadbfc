/*
 * Builds a profile-style screen. A header picture is loaded and a blurred copy fills another
 * image, level badges and a progress bar are set, and four fragment pages sit in a pager under a
 * tab indicator inside a scrollable layout. The same fragment list feeds the pager adapter and the
 * page-change listener, so a page index maps to the fragment that the scrollable layout should
 * track. The layout's scroll listener recolours the tab bar depending on whether the scroll has
 * reached its maximum.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.Helper.BitmapHelper;
import Fast.Helper.ImageHelper;
import Fast.View.MyProgressView;
import Fast.View.MyScrollableLayout;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class test__Fast_View_MyScrollableLayout_Example002 extends BaseActivity {
	/**
	 * Prefix of the drawable names looked up in example_000; with richLevel 15 the rich badge name
	 * becomes test__fast_view_myscrollablelayout_example002_fanxing_rich_15.
	 */
	private final String tag = "test__fast_view_myscrollablelayout_example002_";
	private String headPic = "https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=3475777016,2448464236&fm=58";
	/**
	 * Level numbers are appended to the badge drawable names, so each level value needs a drawable
	 * of that exact name.
	 */
	private int richLevel = 15;
	private int starLevel = 22;
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_myscrollablelayout_example002);

		example_000();
		example_001();
	}

	private void example_000(){
		imageHelper.setImagePlaceHolder(R.drawable.fast_img);
		imageHelper.setImageSize(150, 150);
		imageHelper.setImageViewTask(__.getImage("headPic"), headPic, new ImageHelper.ImageListener() {
			@Override
			public void onImage(String imageUri, int maxWidth, int maxHeight, int bW,int bH) {
				// The delivered image is decoded again at 300 by 300 and passed to fastblur with
				// 10, and the result goes to the view keyed userinfo, while headPic shows the
				// image at the helper's 150 by 150.
				Bitmap bitmap = BitmapHelper.getBitmap(imageUri, 300, 300);
				Bitmap blurBitmap = BitmapHelper.fastblur(bitmap, 10);
				__.getImage("userinfo").setImageBitmap(blurBitmap);
			}
		});
		
		__.setImageResource("richLevel", resourceHelper.getDrawableId(tag +"fanxing_rich_"+richLevel));
		__.setImageResource("starLevel", resourceHelper.getDrawableId(tag +"fanxing_star_"+starLevel));
		MyProgressView progress = __.get(R.id.myProgressView1);
		progress.setMaxBG(R.drawable.test__fast_view_myscrollablelayout_example002_progress_bg);
		progress.setValueBG(R.drawable.test__fast_view_myscrollablelayout_example002_progress_value);
		// With a maximum of 100 and a value of 79, the bar is filled 79 parts of 100.
		progress.setMaxValue(100);
		progress.setValue(79);
	}
	
	private void example_001(){
		MyScrollableLayout layout = __.get(R.id.myScrollableLayout1);
		// This one list is both the adapter's pages and the lookup in onPageSelected, so page
		// positions and scroll targets share one order, and the four tab labels below follow that
		// same order.
		final ArrayList<BaseFragmentV1> pageViews = new ArrayList<BaseFragmentV1>();
		pageViews.add(new test__Fast_View_MyScrollableLayout_Example002_ZuoPing());
		pageViews.add(new test__Fast_Activity_BaseFramentV1_02());
		pageViews.add(new test__Fast_Activity_BaseFramentV1_03());
		pageViews.add(new test__Fast_Activity_BaseFramentV1_04());
		
		final MyTextFlowIndicator flow = __.get(R.id.myTextFlowIndicator1);
		flow.addTab("作品");
		flow.addTab("相册");
		flow.addTab("关注");
		flow.addTab("粉丝");
		flow.setCursorWidth(60);
		flow.setCursorColor("#50b100");
		flow.setTextColor("#c6c6c6", "#50b100");
		flow.setTextSize(14);
		flow.setCursorDirection(MyTextFlowIndicator.CursorDirection.NavBottom);
		flow.setLineVisible(Color.TRANSPARENT);
		
		MyViewPager vpager = (MyViewPager) __.get(R.id.myViewPager1);
		vpager.setSliderEnabled(false);
		vpager.setAdapter(new MyFragmentPagerAdapter(this, pageViews));
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Points the scrollable layout at the fragment now shown, so scrolling follows the
				// visible page rather than the previous one.
				layout.getHelper().setCurrentScrollableContainer(pageViews.get(page));
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		vpager.setFlowIndicator(flow);
		// Page 0 is set directly because ViewPager reports no page selection for the page it
		// starts on.
		layout.getHelper().setCurrentScrollableContainer(pageViews.get(0));
		layout.setOnScrollListener(new MyScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				// At the maximum scroll position the tab bar turns opaque white; at any other
				// position it is black with alpha 0x55, about one third opaque.
				if(currentY == maxY)flow.setBackgroundColor(Color.parseColor("#ffffff"));
				else flow.setBackgroundColor(Color.parseColor("#55000000"));
			}
		});
	}
	
	@Override protected void _OnResume() {}
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
}
