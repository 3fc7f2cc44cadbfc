/*
 * Shows the image whose path arrives in the "pic" extra in a zoomable MyTouchImageView, loaded
 * through imageHelper.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.View.MyTouchImageView;

import android.content.Intent;

import com.zalvalio.bozhong.R;

public class Activity_image extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_image);
		
		// This is null when the starting intent carries no "pic" extra.
		String path = getIntent().getStringExtra("pic");
		MyTouchImageView imageview = (MyTouchImageView) __.get("图片");
		imageHelper.setImageSize(0,0);
		imageHelper.setImageViewTask(imageview, path);
	}

	@Override
	protected void _OnResume() {
		
	}

}
