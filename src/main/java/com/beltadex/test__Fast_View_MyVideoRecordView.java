/*
 * Video recording screen. It creates a folder under the storage path, points the recorder at a
 * fixed file there with a duration limit, and logs progress and success. The views keyed 录制 and 停止
 * start and stop recording. The listener is registered before either button is wired, so callbacks
 * from any recording reach it.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.FileHelper;
import Fast.Helper.MobileHelper;
import Fast.View.MyVideoRecordView;

import android.content.Intent;
import android.util.Log;
import android.view.View;

public class test__Fast_View_MyVideoRecordView extends BaseActivity {
	
	private final String tag = "test__Fast_View_MyVideoRecordView";
	@Override protected void _OnResume() { }
	@Override protected void _OnActivityResult(int requestCode, int resultCode, Intent data) { }

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_myvideorecview);
		bindVideoRecview();
	}

	private void bindVideoRecview(){
		String dir = MobileHelper.getSDPath()+"/a";
		// The folder is made before the path is handed to the recorder, so the output file has a
		// directory to go into.
		FileHelper.MkDirs(dir);
		
		// The file name is fixed, so every recording targets the same test1.mp4 path.
		String filePath = dir +"/"+ "test1.mp4";
		
		// Declared final so both click listeners below act on this one recorder.
		final MyVideoRecordView rec = __.get(R.id.myVideoRecView1);
		// Limit passed as 10; its unit is decided by MyVideoRecordView.
		rec.setMaxDuration(10);
		rec.setOutputFile(filePath);
		rec.setVideoRecordListener(new MyVideoRecordView.MyVideoRecordListener() {
			@Override 
			public void onSuccess(int state, String videopath) {
				Log.d(tag, "onSuccess="+"state" + state+","+videopath);
			}
			
			@Override 
			public void onProgress(int value, int maxValue) {
				// Each progress call logs the current value and the maximum it runs toward.
				Log.d(tag, "onProgress="+"value:" + value+" max:"+maxValue);
			}
			
			@Override
			public void onFail(String err) {
			}
		});
		
		__.get("录制").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rec.startRecord();
			}
		});
		
		__.get("停止").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rec.stopRecord();
			}
		});
	}
}
