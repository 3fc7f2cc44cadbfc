/*
 * Camera screen that sets an output folder for a photo view, logs the saved path on success and
 * ignores failures. Tapping the view keyed 拍照 triggers a capture. The listener is attached before
 * the button is wired, so every capture has somewhere to report.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.MobileHelper;
import Fast.View.MyTakePhotoView;

import android.content.Intent;
import android.util.Log;
import android.view.View;

public class test__Fast_View_MyTakePhotoView extends BaseActivity {
	
	private final String tag = "test__Fast_View_MyTakePhotoView";
	@Override protected void _OnResume() { }
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) { }

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_mytakephotoview);
		bindVideoRecview();
	}

	private void bindVideoRecview(){
		// The output folder is a directory named a under the path returned by getSDPath.
		String dir = MobileHelper.getSDPath()+"/a";
		MyTakePhotoView photo = __.get(R.id.myTakePhotoView1);
		photo.setOutputDir(dir);
		photo.setTakePhotoListener(new MyTakePhotoView.MyTakePhotoListener() {
			@Override 
			public void onSuccess(String outPath) {
				Log.d(tag, "onSuccess="+outPath);
			}
			
			@Override public void onFail(String errinfo) { }
		});				
		
		__.get("拍照").setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// photo is never reassigned, which is what lets this anonymous listener use it
				// without final.
				photo.take();
			}
		});
	}
}
