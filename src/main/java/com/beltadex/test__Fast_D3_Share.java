/*
 * Share test page: tapping the view found by the text 分享 fills a FrmManager with an image address,
 * a page address, a title and a description. It then attaches a listener that logs error,
 * completion and cancel for each platform, and shows the share panel.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.D3.Share.FrmManager;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * 测试 D3分享 
 * */
public class test__Fast_D3_Share extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_d3_share);
		
		//测试 D3分享
		__.get("分享").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// All fields and the listener are set again on each tap before show is called.
				FrmManager frm = FrmManager.getInstance(currContext);
				frm.setImageUrl("http://limg1.qunarzz.com/T1ZzATB4DT1R49Ip6K.jpeg_r_1920x1079x90_1270ad6f.jpeg");
				frm.setUrl("http://www.baidu.com");
				frm.setTitle("标题");
				frm.setDescription("简要");
				frm.setD3ShareListener(new D3ShareListener() {

					@Override
					public void onError(D3Platform platform, String err) {
						// Errors carry a message string as well as the platform, and both are
						// logged.
						Log.d(test__Fast_D3_Share.this.getClass().getName(), "onError:"+platform.name() + "," + err);
					}

					@Override
					public void onComplete(D3Platform platform) {
						Log.d(test__Fast_D3_Share.this.getClass().getName(), "onComplete:"+platform.name());
					}

					@Override
					public void onCancel(D3Platform platform) {
						Log.d(test__Fast_D3_Share.this.getClass().getName(), "onCancel:"+platform.name());
					}
				});
				// show is called last, so the panel opens with the values set above.
				frm.show();
			}
		});
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
