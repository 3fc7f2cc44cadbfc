/*
 * Loads the same remote picture into two image views on a square-layout screen, asking for 300 by
 * 300 for the first and 800 by 800 for the second.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;

import android.content.Intent;

public class test__Fast_View_MySquareLayout extends BaseActivity {
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_mysquarelayout);

		imageHelper.setImageSize(300,300);
		imageHelper.setImageViewTask(__.getImage(R.id.imageView1), "http://g.hiphotos.baidu.com/image/pic/item/adaf2edda3cc7cd9c38927a23c01213fb80e9120.jpg");
		
		// The helper's size is shared state, so each size is set right before the task it should
		// apply to; swapping these lines would load both views at one size.
		imageHelper.setImageSize(800,800);
		imageHelper.setImageViewTask(__.getImage(R.id.imageView2), "http://g.hiphotos.baidu.com/image/pic/item/adaf2edda3cc7cd9c38927a23c01213fb80e9120.jpg");
	}

	@Override protected void _OnResume() {}
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
}
