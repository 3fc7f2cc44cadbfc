/*
 * Shows a three-label segmented control with rounded corners, a 1-wide black stroke and
 * orange-and-white colouring, selects index 1, and attaches a click listener whose body is empty.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.MySegmentView;

import android.content.Intent;

public class test__Fast_View_MySegmentView extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_mysegmentview);

		test_001();
	}

	/**自定义样式的分段导航栏*/
	private void test_001(){
		MySegmentView segment = __.get(R.id.myRadioGroup1);
		
		segment.addText("未完成");
		segment.addText("已完成");
		segment.addText("我的发布");
		segment.setSegmentIndex(1);
		segment.setCornerRadius(35);
		segment.setStrokeWidth(1);
		segment.setStrokeColor("#000000");
		// The text pair is the fill pair reversed, so a segment shows either orange text on white
		// or white text on orange.
		segment.setFillColor("#ffffff", "#ff6600");
		segment.setTextColor("#ff6600", "#ffffff");
		segment.setSegmentListener(new MySegmentView.MySegmentListener() {
			@Override
			public void onClick(int postion) {
			}
		});
	}
	
	
	@Override protected void _OnResume() {}
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
}
