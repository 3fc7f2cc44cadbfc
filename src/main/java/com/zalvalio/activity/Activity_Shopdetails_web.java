/*
 * Shows a product's HTML description, handed in by the caller, in a WebView under a title bar
 * whose back control closes the screen.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zalvalio.bozhong.R;

/**
 * 商品图文详情
 */
public class Activity_Shopdetails_web extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_web);
		__.get(R.id.ll_right).setVisibility(View.INVISIBLE);
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.tv_mid, "商品详情");
		WebView wv = (WebView) __.get(R.id.wv);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// The HTML comes straight from the content extra, so the starting Intent must carry
		// extras; with none, getExtras() returns null and this line throws.
		wv.loadDataWithBaseURL(null, getIntent().getExtras().getString("content"), "text/html", "utf-8", null);
	}

	@Override
	protected void _OnResume() {

	}
}
