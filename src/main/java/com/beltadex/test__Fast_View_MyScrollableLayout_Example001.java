/*
 * Builds a screen from three demos, run in order on init: a header image, a grid of four images,
 * and a tabbed pager of three fragments inside a MyScrollableLayout. The pager and the tab
 * indicator are linked, and every page change tells the layout which fragment now supplies the
 * inner scrolling content. Page 0 is set as the container directly at setup. Scroll positions
 * reported by the layout are written to the debug log.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.View.MyGridImageView;
import Fast.View.MyScrollableLayout;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.util.ArrayList;

public class test__Fast_View_MyScrollableLayout_Example001 extends
		BaseActivity {
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_myscrollablelayout_example001);
		example_000();
		example_001();
		example_002();
	}
	private void example_000(){
		String head_pic = "http://b.hiphotos.baidu.com/baike/s%3D220/sign=ad686d098fb1cb133a693b11ed5656da/c2fdfc039245d6884dffb442a6c27d1ed31b2452.jpg";
		// The placeholder and the 150x150 size are set before the load is queued, so they apply to
		// this image.
		this.imageHelper.setImagePlaceHolder(R.drawable.fast_img);
		this.imageHelper.setImageSize(150, 150);
		this.imageHelper.setImageViewTask(__.getImage(R.id.imageView1), head_pic);
	}
	private void example_001(){
		// The grid's own image helper gets the same placeholder and size before any URL is added.
		MyGridImageView grid = (MyGridImageView) __.get(R.id.gridImageView1);
		grid.imageHelper.setImagePlaceHolder(R.drawable.fast_img);
		grid.imageHelper.setImageSize(150, 150);
		
		String grid_pic0 = "http://img.ugirls.com/uploads/cooperate/baidu/20160401xn1.jpg";
		String grid_pic1 = "http://dynamic-image.yesky.com/220x294/uploadImages/2016/053/24/Y9J6X3807WVD_H.jpg";		
		String grid_pic2 = "http://dynamic-image.yesky.com/220x294/uploadImages/2016/056/33/YIG9W687H18J_H.jpg";
		String grid_pic3 = "http://dynamic-image.yesky.com/220x294/uploadImages/2015/218/42/ZN0GH66UQYS0_H.jpg";
		// The four images appear in the order they are added.
		grid.addImageUrl(grid_pic0);
		grid.addImageUrl(grid_pic1);
		grid.addImageUrl(grid_pic2);
		grid.addImageUrl(grid_pic3);
	}
	
	private void example_002(){
		final MyScrollableLayout layout = (MyScrollableLayout) __.get(R.id.scrollableLayout);

		// Fragment order must match the tab order below: index 0 is the comment list, paired with
		// the first tab.
		final ArrayList<BaseFragmentV1> pageViews = new ArrayList<BaseFragmentV1>();
		pageViews.add(new test__Fast_View_MyScrollableLayout_Example001_Comment());
		pageViews.add(new test__Fast_Activity_BaseFramentV1_02());
		pageViews.add(new test__Fast_Activity_BaseFramentV1_03());

		MyTextFlowIndicator flow = (MyTextFlowIndicator) __.get(R.id.myTextFlowIndicator002);
		flow.addTab("评论");
		flow.addTab("点赞");
		flow.addTab("分享");
		// The cursor and the selected tab text share one colour, and unselected text uses the
		// grey.
		flow.setCursorColor("#ff708c");
		flow.setTextColor("#898989", "#ff708c");
		flow.setTextSize(14);
		flow.setCursorDirection(MyTextFlowIndicator.CursorDirection.NavTop);
		
		MyViewPager vpager = (MyViewPager) __.get(R.id.myViewPager004);
		vpager.setAdapter(new MyFragmentPagerAdapter(this, pageViews));
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Hands the shared scroll to the fragment now shown. For example, moving to
				// position 1 makes test__Fast_Activity_BaseFramentV1_02 the scrollable container.
				layout.getHelper().setCurrentScrollableContainer(pageViews.get(position));
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Links the indicator to the pager so the tabs follow page changes.
		vpager.setFlowIndicator(flow);
		// Page 0 is shown first without a page change, so its fragment is set as the container
		// directly.
		layout.getHelper().setCurrentScrollableContainer(pageViews.get(0));
		layout.setOnScrollListener(new MyScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				// Logs the current and maximum scroll offsets on each scroll.
				Log.d("xxx",String.format("int currentY %d, int maxY %d", currentY,maxY));
			}
		});
	}
	@Override
	protected void _OnResume() {
	}
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}
}
