/*
 * Shows a fixed notice page by rendering the inline htmlString in a WebView with zooming and a
 * wide viewport. A progress bar tracks loading, and any link followed from the page opens inside
 * the same WebView. The WebView is kept in a field so that both onBackPressed and onDestroy can
 * stop and destroy it.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalvalio.bozhong.R;

/**
 * 注意事项
 */
public class Activity_kefu_web extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}
	/**
	 * Kept as a field so the back and destroy handlers can release it.
	 */
	private WebView wv;
	/**
	 * HTML rendering treats the \n characters as spaces; the visible line breaks come only from
	 * the <p> and <br> tags.
	 */
	String htmlString = "<p>1.您充分理解，您在示例商城APP所看到的所有宝贝、商品信息及其相关资料图表等均由商户发布提供，上述信息仅供您参考。\n" +
								"<p>2.您充分理解并同意，示例商城仅为信息发布平台，以上所展示的信息由商户提供，内容的真实性、准确性和合法性由发布商户负责。示例商城对此不承担任何保证责任。\n" +
								"<p>3.您充分理解，如您在示例商城APP提交您的个人信息，则被视为接受示例商城以多种形式（包括且不仅限于短息、邮件、电话等）所发布的可能与交易相关的信息。\n" +
								"<p>4.您理解并同意，示例商城只提供产品信息，一切交易将视为客户自行自愿交易，对交易风险由交易双方自行负责，示例商城对此不承担任何保证责任。\n" +
								"<p>5.您可以这样，如您发现各种不符事实信息，打400 000 0000给我们，我们将对您举报的信息进行核实并及时调整。\n"+
								"<br><p><b>友情提醒：为保障您的利益</b>\n"+
								"<br>1.建议您优先选择注册，并提供完整信息。\n"+
								"<br>2.建议您在交易合作之前，请认真核实相关信息。";

	@SuppressLint("SetJavaScriptEnabled")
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
		__.setText(R.id.tv_mid, "注意事项");
		wv = (WebView) __.get(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.setVisibility(View.VISIBLE);
		wv.setWebViewClient(new WebViewClient(){

			// Loading the address in the same view and returning true keeps navigation inside this
			// screen instead of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}


		});
		final ProgressBar pr_gresss = (ProgressBar) __.get(R.id.pr_gresss);
		pr_gresss.setMax(100);
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// A progress of 0 is ignored; the bar shows from 1 to 99 and hides at 100. For
				// example, 45 shows a bar at 45, while 100 removes it.
				if(newProgress > 0){
					pr_gresss.setVisibility(View.VISIBLE);
					pr_gresss.setProgress(newProgress);
					if(newProgress==100){
						pr_gresss.setVisibility(View.GONE);
					}
				}
			}
		});
		// The page content is passed inline as UTF-8 HTML with no base address, so nothing is
		// fetched for the page itself.
		wv.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	public void onBackPressed() {
		// super finishes the screen first; the WebView is then stopped, paused and destroyed, and
		// onDestroy calls destroy on it again later.
		super.onBackPressed();
		if(wv !=null){
			wv.stopLoading();
			wv.onPause();
			wv.destroy();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(wv !=null){
			wv.destroy();
		}
	}
}
