/*
 * Fetches one article by the id extra and shows a progress message while the request runs. It then
 * renders the first returned article's HTML in the WebView, and the title extra fills the header.
 * The response is parsed twice: first into ArticleListEntity, then its article field into a list
 * of ArticleEntity.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zalvalio.activity.Activity_AllArticle.ArticleListEntity;
import com.zalvalio.bozhong.R;

import java.util.ArrayList;

/**
 * 公告详情
 */
public class Activity_web extends BaseActivity {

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
		__.setText(R.id.tv_mid, getIntent().getStringExtra("title"));
		final WebView wv = (WebView) __.get(R.id.wv);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// A missing id extra is appended as the text null.
		String url = "http://203.0.113.10/get_article/" + getIntent().getStringExtra("id");
		UtilHelper.MessageShowPro("正在加载");
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				ArticleListEntity entity = new ArticleListEntity();
				JsonHelper.JSON(entity, result);
				ArrayList<ArticleListEntity.ArticleEntity> list = new ArrayList<ArticleListEntity.ArticleEntity>();
				JsonHelper.JSON(list, ArticleListEntity.ArticleEntity.class, entity.article);
				// An empty article list leaves the WebView blank, with no message.
				if (list.size() != 0) {
					wv.loadDataWithBaseURL(null, list.get(0).content, "text/html", "utf-8", null);
				}
			}

			@Override
			public void progress(int current, int max) {
			}

			// This finish belongs to the HttpListener, not the Activity, so it hides the progress
			// message without closing the screen.
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}

			@Override
			public void fail(int code, String message) {
				showToast("加载失败，请重试");
			}
		});
	}

	@Override
	protected void _OnResume() {

	}
}
