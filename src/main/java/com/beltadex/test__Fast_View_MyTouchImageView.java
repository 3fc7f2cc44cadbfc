/*
 * Loads one remote picture into the MyTouchImageView with id imageView1 after setting the helper's
 * image size to 0 by 0.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.MyTouchImageView;

import android.content.Intent;

public class test__Fast_View_MyTouchImageView extends BaseActivity {
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_mytouchimageview);

		bindTouch();
	}

	private void bindTouch(){
		MyTouchImageView imageView = __.get(R.id.imageView1);
		// The size is set just before the task so that it applies to this load.
		imageHelper.setImageSize(0, 0);
		imageHelper.setImageViewTask(imageView, "http://juemei-img.xiuna.com/list/2015-4-17/4/001.jpg");
	}
	
	@Override protected void _OnResume() {}
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}

}
