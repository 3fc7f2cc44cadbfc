/*
 * Fragment that fills a grid with items fetched page by page over HTTP and shows each item's
 * picture. bindComment sets up the adapter and the grid, and both the refresh and the load-more
 * callbacks run http_data. http_data builds a paged URL from the grid's page size and index,
 * parses the reply, and either appends the next batch or marks the end. getScrollableView returns
 * the same grid, which lets a scrollable parent scroll with this page.
 */
package com.beltadex;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyGridViewV1;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class test__Fast_View_MyScrollableLayout_Example002_ZuoPing extends BaseFragmentV1{

	public test__Fast_View_MyScrollableLayout_Example002_ZuoPing() {
		super(R.layout.test__fast_view_myscrollablelayout_example002_zuoping);
	}

	@Override public void _OnCreate() {}
	@Override public void _OnResume() {}
	@Override public void _OnRefresh() {}

	@Override
	public void _OnInit(View inflate) {
		bindComment();
	}

	private void bindComment(){
		final V1Adapter<test__Comm.test.Value> data = new V1Adapter<>(currContext, R.layout.test__fast_view_myscrollablelayout_example002_zuoping_item);
		data.imageHelper.setImagePlaceHolder(R.drawable.fast_img);
		data.bindListener(new V1Adapter.V1AdapterListener<test__Comm.test.Value>() {
			@Override
			public void Item_Click(ViewHolder holder, test__Comm.test.Value item, int index) { showToast(item.title); }

			@Override
			public void Item_View(ViewHolder holder, test__Comm.test.Value item, final int index) {
				// The size is set on the adapter's shared helper on every bind, so each item loads
				// at 600 by 600; the address is the host joined to the item's pic path with a
				// slash.
				data.imageHelper.setImageSize(600, 600);
				data.imageHelper.setImageViewTask(holder.getImage(R.id.imageView1), test__Page.getInstance().getHost()+"/"+item.pic);
			}
		});	
		
		final MyGridViewV1 v1 = __.get(R.id.myGridViewV11);
		v1.setDoRefreshing();
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoPull(false);
		v1.setDoMode(MyGridViewV1.Mode.Both);
		v1.setAdapter(data);
		v1.setNoDataText("暂无作品");
		v1.setNoMoreText("没有更多作品");
		v1.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {
			@Override public void onRefresh() { http_data(data, v1); }
			@Override public void onLoadMore() { http_data(data, v1); }
		});
	}
	
	public void http_data(final V1Adapter<test__Comm.test.Value> data, final MyGridViewV1 v1){
		String url = test__Page.getInstance().getHost()+"/ZX/ZXList?&class_name=资讯模块&PageSize=%d&pageIndex=%d";
		// Fills the two %d slots in order, so a page size of 10 at index 2 gives
		// PageSize=10&pageIndex=2.
		url = String.format(url, v1.getPageSize(), v1.getPageIndex());
		new Connect(currContext).get(1, url, new Connect.Http2Listener() {			
			@Override
			public void success(int taskID, String result) {
				test__Comm.test models = new test__Comm.test();
				JsonHelper.JSON(models, result);
				
				// On refresh the old items are dropped first, so the count compared below starts
				// from zero.
				if(v1.isRefresh()) data.clear();
				// The end is found by comparing the items already held with the reported total
				// before adding: with total 25 and pages of 10, the third reply brings the count
				// to 25, and only the fourth request reaches nextPage(false).
				if(data.getCount() == models.total){
					v1.nextPage(false);
				}else{
					v1.nextPage(true);
					List<test__Comm.test.Value> list = new ArrayList<>();
					JsonHelper.JSON(list, test__Comm.test.Value.class, models.info);
					// An empty batch leaves the adapter as it is and skips the redraw.
					if(list.size() > 0){
						data.add(list);
						data.notifyDataSetChanged();
					}
				}
			}
			@Override public void progress(int taskID, int cur, int count) { }
			// Only finish calls setDone; the progress and fail callbacks do nothing.
			@Override public void finish(int taskID) { v1.setDone(); }
			@Override public void fail(int taskID, int errCode, String result) { }
		});
	}
	
	@Override
	public View getScrollableView() {
		return __.get(R.id.myGridViewV11);
	}
}
