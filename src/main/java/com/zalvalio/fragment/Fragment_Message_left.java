/*
 * Notice list: a refresh-only grid whose refresh fetches the whole broadcast article list in one
 * request and replaces the rows with it. Each row shows an article title and opens Activity_web
 * with that article's id and title. The request carries no page, so load-more does nothing.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.VbaseAdapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvalio.activity.Activity_web;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;

import java.util.ArrayList;

public class Fragment_Message_left extends BaseFragmentV1 {
	
	// 填充新的实例
		public static Fragment_Message_left newInstance() {
			// Gives the fragment an empty argument Bundle, so getArguments() returns a bundle with
			// no values rather than null.
			Fragment_Message_left fragment = new Fragment_Message_left();

			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			return fragment;
		}

		public Fragment_Message_left() {
			super(R.layout.fragment_message_left);
		}

		@Override
		public void _OnCreate() {

		}

		@Override
		public void _OnInit(View view) {

			bindList();
		}

		@Override
		public void _OnRefresh() {

		}

		@Override
		public void _OnResume() {

		}

		/**
		 * 绑定ListView
		 */
		private void bindList() {
			final V1Adapter<Fragment_Home.ArticleList.ArticleListEntity> adapter = new V1Adapter<Fragment_Home.ArticleList.ArticleListEntity>(currContext,
					R.layout.item_gonggao);
			adapter.bindListener(new V1Adapter.V1AdapterListener<Fragment_Home.ArticleList.ArticleListEntity>() {

				@Override
				public void Item_View(ViewHolder holder, final Fragment_Home.ArticleList.ArticleListEntity article, int position) {

					// 绑定
					adapter.viewBinding.set(holder.convertView, article);
					
					holder.setText(R.id.tv_message_left_title, article.title);

					
					holder.get(R.id.ll_message_left).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(currContext, Activity_web.class);
							intent.putExtra("id", article.id);
							intent.putExtra("title", article.title);
							startActivity(intent);
						}
					});
					
				}

				@Override
				public void Item_Click(ViewHolder holder, Fragment_Home.ArticleList.ArticleListEntity item, int position) {

				}

			});

			final MyGridViewV1 mv_hot_shop = (MyGridViewV1) __.get(R.id.mv_message_left);
			// Refresh-only mode; onRefresh reloads the full list and onLoadMore stays empty
			// because the request has no page parameter.
			mv_hot_shop.setDoMode(MyGridViewV1.Mode.OnlyRefresh);
			mv_hot_shop.setDoRefreshing();
			mv_hot_shop.setAdapter(adapter);
			mv_hot_shop.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {
				@Override
				public void onRefresh() {
					http_bindList(adapter, mv_hot_shop);
				}

				@Override
				public void onLoadMore() {
				}

			});
		}
		
		
		public void http_bindList(final VbaseAdapter<Fragment_Home.ArticleList.ArticleListEntity> adapter, final MyGridViewV1 gridView) {
			// With no page parameter, every refresh returns and shows the full list.
			String broadcastUrl = "http://203.0.113.10/get_broadcast";

			// 请求，返回OK后进入
			new Connect(currContext).get(broadcastUrl, new Connect.HttpListener() {
				@Override
				public void progress(int bytesWritten, int totalSize) {
					
				}
				@Override
				public void finish() {
					// finish and fail both call setDone, so the grid's refreshing state ends even
					// when the request fails; no error message is shown.
					gridView.setDone();
				}

				@Override
				public void fail(int statusCode, String result) {

					gridView.setDone();

				}

				@Override
				public void success(String result) {
					Fragment_Home.ArticleList jx = new Fragment_Home.ArticleList();
					JsonHelper.JSON(jx, result);

					// Old rows are cleared before new ones are added, so a refresh replaces the
					// list instead of appending to it.
					if (gridView.isRefresh()) {
						adapter.clear();
					}
					if(!FastUtils.isNull(jx))
					{
						ArrayList<Fragment_Home.ArticleList.ArticleListEntity> arrayList = new ArrayList<Fragment_Home.ArticleList.ArticleListEntity>();
						// article_list holds the articles as text and is parsed in a second pass
						// into ArticleListEntity objects.
						JsonHelper.JSON(arrayList, Fragment_Home.ArticleList.ArticleListEntity.class, jx.article_list);
						adapter.add(arrayList);
						adapter.notifyDataSetChanged();
					}

					
				}
			});
		}
		
}
