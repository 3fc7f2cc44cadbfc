/*
 * Shows a refreshable, pageable list from a JSON feed, with three header views above the rows.
 * _OnInit loads the layout and calls blogsBindData. blogsBindData builds the adapter, attaches the
 * header and footer status listeners and a refresh listener, then starts a refresh. Both refresh
 * and load-more go to http_blogsBindData, which fetches one page, clears the rows on refresh,
 * appends the new rows, advances the page and ends the busy state. liveBindData and
 * http_live_bindData follow the same pattern for a second feed model, with topList added as a
 * fourth header.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListView;
import Fast.View.MyListViewV1;

import android.content.Intent;
import android.view.View;

import java.util.List;

public class test__Fast_View_MyListViewV1 extends BaseActivity {
	/**
	 * Set to true in _OnInit once the list has been bound.
	 */
	private boolean isOnce = false;

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_mylistviewv1);
		blogsBindData();
		// blogsBindData ends by starting a refresh, so the layout must already be set when it
		// runs.
		isOnce = true;
	}

	@SuppressWarnings("unchecked")
	private View topList() {
		MyListView list = (MyListView) __.get(R.id.myListView);
		final V1Adapter<test__Comm.test> data = new V1Adapter<test__Comm.test>(this,
				R.layout.test__fast_view_mylistviewv1_item_3);
		data.bindListener(new V1Adapter.V1AdapterListener<test__Comm.test>() {
			@Override
			public void Item_Click(ViewHolder holder, test__Comm.test item, int position) {
			}

			@Override
			public void Item_View(ViewHolder holder, test__Comm.test item, int position) {
				data.viewBinding.set(holder.convertView, item);
			}
		});
		list.setAdapter(data);
		// Adds the rows, then notifies the adapter so the list redraws with them.
		data.add(test__Comm.getTestData(5));
		data.notifyDataSetChanged();
		return list;
	}

	@SuppressWarnings("unchecked")
	private void blogsBindData() {
		final V1Adapter<root.data.object_list> data = new V1Adapter<root.data.object_list>(
				this, R.layout.test__fast_view_mylistviewv1_item);
		data.bindListener(new V1Adapter.V1AdapterListener<root.data.object_list>() {
			@Override
			public void Item_Click(ViewHolder holder,
					root.data.object_list item, int position) {
			}

			@Override
			public void Item_View(ViewHolder holder,
					root.data.object_list item, int position) {
				data.viewBinding.set(holder.convertView, item);
				// The photo URL sits in the nested photo object, so it is loaded into imageView1
				// through the adapter's image helper.
				data.imageHelper.setImageViewTask(
						holder.getImage(R.id.imageView1), item.photo.path);
			}
		});
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.myListViewV1);
		// The three header views are taken from the inflated layout and added in this order,
		// before the adapter is set.
		v1.addHeaderView(__.get(R.id.head1));
		v1.addHeaderView(__.get(R.id.head2));
		v1.addHeaderView(__.get(R.id.head3));
		// In Mode.Both, both gestures lead to the same fetch, and isRefresh decides whether
		// existing rows are replaced or kept.
		v1.setDoMode(MyListViewV1.Mode.Both);
		v1.setAdapter(data);
		v1.getRefreshView().setOnStatusListener(
				new test__Fast_View_MyListViewV1_MyOnHeaderListener());
		v1.getMoreView().setOnStatusListener(
				new test__Fast_View_MyListViewV1_MyOnFooterListener());
		v1.setOnRefreshListener(new MyListViewV1.OnRefreshListener() {
			@Override
			public void onRefresh() {
				http_blogsBindData(data, v1);
			}

			@Override
			public void onLoadMore() {
				http_blogsBindData(data, v1);
			}
		});
		// Called last, after the adapter and every listener are attached.
		v1.setDoRefreshing();
	}

	@SuppressWarnings("unchecked")
	public void http_blogsBindData(final V1Adapter<root.data.object_list> data,
			final MyListViewV1 v1) {
		String url = "http://www.duitang.com/napi/blog/list/by_filter_id/?include_fields=top_comments,is_root,source_link,item,buyable,root_id,status,like_count,sender,album&filter_id=壁纸_风景&start=%d&_=1465378830292";
		// The start offset counts items, not pages. For example, page index 2 with page size 20
		// gives start=20.
		url = String.format(url, (v1.getPageIndex() - 1) * v1.getPageSize());
		new Connect(this).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				root models = new root();
				JsonHelper.JSON(models, result);
				// An answer without data.object_list (an error) changes nothing; finish still
				// ends the refresh or load.
				if (models.data == null || models.data.object_list == null) {
					return;
				}
				// A refresh drops the old rows first; a load-more keeps them and appends.
				if (v1.isRefresh()) {
					data.clear();
				}
				// A full page means more may follow. With page size 20, a response of 20 items
				// gives nextPage(true), while 12 items gives nextPage(false).
				v1.nextPage(models.data.object_list.size() >= v1.getPageSize());
				// An empty page adds nothing, so the adapter is not notified.
				if (models.data.object_list.size() > 0) {
					data.add(models.data.object_list);
					data.notifyDataSetChanged();
				}
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {
			}

			@Override
			public void fail(int statusCode, String result) {
			}

			@Override
			public void finish() {
				// Ends the refreshing or loading state after the request completes, whether it
				// succeeded or failed.
				v1.setDone();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void liveBindData() {
		// =======================================有头部==================================
		final V1Adapter<live.data> data = new V1Adapter<live.data>(this,
				R.layout.test__fast_view_mylistviewv1_item);
		data.bindListener(new V1Adapter.V1AdapterListener<live.data>() {
			@Override
			public void Item_Click(ViewHolder holder, live.data item,
					int position) {
				// Tapping a row shows that row's nickName.
				showToast(item.nickName);
			}

			@Override
			public void Item_View(ViewHolder holder, live.data item,
					int position) {
				data.viewBinding.set(holder.convertView, item);
				data.imageHelper.setImageViewTask(
						holder.getImage(R.id.imageView1), item.photoPath);
			}
		});
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.myListViewV1);

		v1.addHeaderView(__.get(R.id.head1));
		v1.addHeaderView(__.get(R.id.head2));
		v1.addHeaderView(__.get(R.id.head3));
		v1.addHeaderView(topList());

		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyListViewV1.Mode.Both);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyListViewV1.OnRefreshListener() {
			@Override
			public void onRefresh() {
				http_live_bindData(data, v1);
			}

			@Override
			public void onLoadMore() {
				http_live_bindData(data, v1);
			}
		});
		v1.setDoRefreshing();
	}

	public void http_live_bindData(final V1Adapter<live.data> data,
			final MyListViewV1 v1) {
		String url = "http://live.huajiao.com/feed/getFeeds?userid=10000000&deviceid=DEVICE_ID&platform=android&network=wifi&version=4.1.1.1018&rand=0.7599834186744147&netspeed=1024&time=1465365609&channel=guanwangbtn&guid=GUID&device=m0&devicebrand=samsung&devicemanufacturer=samsung&model=GT-I9300&androidversion=4.4.2&androidversioncode=19&lng=0.0&lat=0.0&province=&city=&town=&num=50&name=topgirl";
		url = String.format(url, v1.getPageIndex(), v1.getPageSize());
		new Connect(this).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				live models = new live();
				JsonHelper.JSON(models, result);
				if (v1.isRefresh()) {
					data.clear();
				}
				// Uses the same full-page rule as the blog feed to decide whether another page can
				// be requested.
				v1.nextPage(models.data.size() >= v1.getPageSize());
				if (models.data.size() > 0) {
					data.add(models.data);
					data.notifyDataSetChanged();
				}
			}

			@Override
			public void progress(int bytesWritten, int totalSize) {
			}

			@Override
			public void fail(int statusCode, String result) {
			}

			@Override
			public void finish() {
				v1.setDone();
			}
		});
	}

	/**
	 * Model that http_live_bindData parses the response into; its data list holds the rows.
	 */
	public static class live {
		public int code = 0;
		public int total = 0;
		public List<data> data;

		public static class data {
			public String nickName = "";
			public String photoPath = "";
		}
	}

	/**
	 * Model for the blog feed response. http_blogsBindData reads only data.object_list, and
	 * Item_View reads photo.path from each entry.
	 */
	public static class root {

		public data data;

		public static class data {
			public List<object_list> object_list;

			public static class object_list {
				public String msg = "";
				public album album;
				public photo photo;

				public static class album {
					public String covers = "";
				}

				public static class photo {
					public String path = "";
				}
			}
		}
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}
}
