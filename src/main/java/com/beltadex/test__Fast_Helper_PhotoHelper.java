/*
 * Profile-image screen. Tapping the image opens PhotoHelper's picker, the chosen file goes to a
 * crop activity under request code 100, and the cropped file's path returns through
 * _OnActivityResult, where it is decoded and shown in the same ImageView. upload_pic posts a file
 * with form fields and, when the JSON reply has state 0, loads the returned picture path from the
 * server into that view.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Activity.ICropImageActivity;
import Fast.Helper.BitmapHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class test__Fast_Helper_PhotoHelper extends BaseActivity implements View.OnClickListener {
	
	private ImageView head_img;
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_helper_photohelper);
		
		head_img = (ImageView) findViewById(R.id.imageView1);
		head_img.setOnClickListener(this);
	}
	
	private void upload_pic(String path){
		showProgrssDialog("正在上传图片");
		String url = "http://192.168.1.49:8012/STU/STUEditPIC";
		
		HttpParams dataParams = new HttpParams();	
		dataParams.put("username", "李四");
		dataParams.put("password", "123");
		dataParams.put("file", new File(path));
		
		Connect connect = new Connect(this);
		connect.post(url, dataParams, new Connect.HttpListener() {
			
			@Override
			public void success(String result) {
				// JsonHelper maps the reply onto State; only a state of 0 leads to loading the
				// server base plus pic into the image view.
				State state = JsonHelper.JSON(State.class, result);
				if(state.state == 0){
					new ImageHelper(currContext).setImageViewTask(head_img, "http://192.168.1.49:8012" + state.pic);
				}				
			}
			
			@Override
			public void progress(int bytesWritten, int totalSize) {
				 
			}
			
			@Override
			public void finish() {
				 
			}
			
			@Override
			public void fail(int statusCode, String message) {
			
			}
		});
	}
	
	/**
	 * Shape of the upload's JSON reply: state is compared with 0, and pic holds a path that is
	 * appended to the server base.
	 */
	public static class State
	{
		public int state;
		public String pic;
	}
	
	@Override
	protected void _OnResume() {
	
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to PhotoHelper first so it can handle the requests it started; this
		// screen then handles its own crop result.
		PhotoHelper.getInstance(currContext).onActivityResult(requestCode, resultCode, data);
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			// Code 100 is the crop request started in onClick; its PATH extra is read only on
			// RESULT_OK.
			if (requestCode == 100)
			{
				String pathString = data.getStringExtra("PATH");
				if(pathString != null)
				{
					// Loaded through BitmapHelper with the values 800 and 600, then shown in the
					// image view and logged with its size.
					Bitmap bitmap = BitmapHelper.getBitmap(pathString, 800, 600);
					__.getImage(R.id.imageView1).setImageBitmap(bitmap);

					Log.d("getBitmap", "w:"+bitmap.getWidth()+",h:"+bitmap.getHeight());
				}
			}	
			break;
		default:
			break;
		}
	
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageView1)
		{
			PhotoHelper pHelper = PhotoHelper.getInstance(currContext);
			pHelper.doPhotoDialog(new PhotoHelper.OnPhotoListener() {

				@Override
				public void onSelected(String filePath) {
					Intent intent = new Intent(test__Fast_Helper_PhotoHelper.this.currContext , ICropImageActivity.class);
					intent.putExtra("PATH" , filePath);
					// The crop activity gets mode 3 and a 591 by 173 ratio, and its result returns
					// to _OnActivityResult under request code 100.
					intent.putExtra("CropperMode", 3);
					intent.putExtra("RatioX", 591);
					intent.putExtra("RatioY", 173);

					startActivityForResult(intent, 100);
				}
			});
		}
	}
}
