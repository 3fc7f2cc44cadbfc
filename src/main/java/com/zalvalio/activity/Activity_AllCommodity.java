/*
 * Sets a layout and immediately queries every brand with a GET request. On success the body is
 * parsed twice: first into AllCommodityEntity, whose brand_list holds the nested list as text, and
 * then into ListInfo items. getOneHtpp builds a per-ID brand URL and follows the same two parsing
 * steps.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;

import android.content.Intent;

import com.zalvalio.bozhong.R;

import java.util.ArrayList;

/**
 * 所有大牌 查询
 */
public class Activity_AllCommodity extends BaseActivity {

	@Override
	protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

	}

	@Override
	protected void _OnInit() {
		// Uses the activity_login layout; nothing in this class reads views from it.
		setContentView(R.layout.activity_login);
		getAllHtpp();
	}

	/**
	 * 查询所有大牌
	 */
	private void getAllHtpp() {
		String url = "http://203.0.113.10/get_brands";
		// Only the success callback has a body; failures and progress reports are ignored.
		new Connect(currContext).get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				// 把result结果解析成对象
				AllCommodityEntity entity = new AllCommodityEntity();
				JsonHelper.JSON(entity, result);

				// 获得结果列表里面的数据
				ArrayList<AllCommodityEntity.ListInfo> arrayList = new ArrayList<AllCommodityEntity.ListInfo>();
				// Second pass turns the brand_list text into ListInfo objects, one per array
				// entry.
				JsonHelper.JSON(arrayList, AllCommodityEntity.ListInfo.class, entity.brand_list);
			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int arg0, String arg1) {

			}
		});
	}

	/**
	 * 根据ID查询大牌
	 */
	private void getOneHtpp() {
		String id = "";
		String url = "http://203.0.113.10/get_brand/" + id;
		new Connect(currContext).get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				// 把result结果解析成对象
				AllCommodityEntity entity = new AllCommodityEntity();
				JsonHelper.JSON(entity, result);

				// 获得结果列表里面的数据
				ArrayList<AllCommodityEntity.ListInfo> arrayList = new ArrayList<AllCommodityEntity.ListInfo>();
				// The per-ID response is also read from brand_list, the same field the full
				// listing uses.
				JsonHelper.JSON(arrayList, AllCommodityEntity.ListInfo.class, entity.brand_list);
			}

			@Override
			public void progress(int arg0, int arg1) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int arg0, String arg1) {

			}
		});
	}

	@Override
	protected void _OnResume() {

	}

	/**
	 * Outer response shape; brand_list is a String so it can be parsed a second time with an
	 * element class.
	 */
	public static class AllCommodityEntity {
		public String brand_list;

		public static class ListInfo {
			/**
			 * All brand fields are Strings, including id, status and order.
			 */
			public String id;
			public String cateid;
			public String status;
			public String order;
			public String name;
		}
	}

}
