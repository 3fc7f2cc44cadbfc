/*
 * A fragment showing a paged comment list inside the pager of the scrollable-layout example. On
 * init, bindComment builds the adapter with image loading and a click toast, sets up the
 * MyListViewV1, and routes both refresh and load-more to http_data. http_data requests one page by
 * page index and size and compares the rows held with the server's total to decide whether paging
 * ends. It then parses the info payload into rows and appends them. getScrollableView exposes the
 * same list view to the containing layout.
 */
package com.beltadex;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class test__Fast_View_MyScrollableLayout_Example001_Comment extends
		BaseFragmentV1 {
	public test__Fast_View_MyScrollableLayout_Example001_Comment() {
		// Passes this fragment's layout resource to the base class.
		super(R.layout.test__fast_view_myscrollablelayout_example001_comment);
	}

	@Override
	public void _OnCreate() {
	}

	@Override
	public void _OnInit(View view) {
		bindComment();
	}

	@Override
	public void _OnResume() {
	}

	@Override
	public void _OnRefresh() {
		
	}

	@SuppressWarnings("unchecked")
	private void bindComment(){
		final V1Adapter<test__Comm.test.Value> data = new V1Adapter<test__Comm.test.Value>(currContext, R.layout.test__fast_view_myscrollablelayout_example001_comment_item);
		data.bindListener(new V1Adapter.V1AdapterListener<test__Comm.test.Value>() {
			@Override
			public void Item_View(ViewHolder holder, test__Comm.test.Value item,
					int position) {
				// The image size is set on every row bind, before that row's load is queued.
				data.imageHelper.setImageSize(150, 150);
				// Builds each image URL from the host plus the item's relative pic path.
				data.imageHelper.setImageViewTask(holder.getImage(R.id.imageView1), test__Page.getInstance().getHost() + "/" + item.pic);
			}
			@Override
			public void Item_Click(ViewHolder holder, test__Comm.test.Value item,
					int position) {
				showToast(item.title);
			}
		});		
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.myListViewV1);
		v1.setDoRefreshing();
		v1.setDoLoadMoreWhenBottom(true);
		// Pulling is off, so new pages come from reaching the bottom of the list.
		v1.setDoPull(false);
		v1.setDoMode(MyListViewV1.Mode.Both);
		v1.setAdapter(data);
		// Texts for the empty-list state and the end-of-list state.
		v1.setNoDataText("暂无评论");
		v1.setNoMoreText("亲 ，没有更多评论了");
		v1.setOnRefreshListener(new MyListViewV1.OnRefreshListener() {
			@Override
			public void onRefresh() {
				http_data(data, v1);
			}
			@Override
			public void onLoadMore() {
				http_data(data, v1);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void http_data(final V1Adapter<test__Comm.test.Value> data,final MyListViewV1 v1){
		String url = test__Page.getInstance().getHost() + "/ZX/ZXList?&class_name=资讯模块&PageSize=%d&pageIndex=%d";
		// Arguments follow the %d order, size first and then index. For example, size 20 and index
		// 3 give PageSize=20&pageIndex=3. This is a page number, not the item offset the blog feed
		// uses.
		url = String.format(url, v1.getPageSize(),v1.getPageIndex());
		// Request index 1 is passed back to every callback of this listener.
		new Connect(currContext).get(1,url, new Connect.Http2Listener() {
			@Override
			public void success(int index,String result) {
				test__Comm.test models = new test__Comm.test();
				JsonHelper.JSON(models, result);
				if(v1.isRefresh()){
					data.clear();
				}
				// Checked after any refresh clear. If 40 rows are held and total is 45, paging
				// continues and the new rows are added. If a refresh clears the list and total is
				// 0, 0 equals 0, so paging stops and nothing is added.
				if(data.getCount() == models.total ){
					v1.nextPage(false);
				}else{
					v1.nextPage(true);
					List<test__Comm.test.Value> list = new ArrayList<test__Comm.test.Value>();
					// The rows come from a second parse of the info field into a list of Value
					// objects.
					JsonHelper.JSON(list,test__Comm.test.Value.class,models.info);
					if(list.size() > 0){
						data.add(list);
						data.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void progress(int index,int bytesWritten, int totalSize) {
			}
			@Override
			public void fail(int index,int statusCode, String result) {
			}
			@Override
			public void finish(int index) {
				// Ends the loading state on both success and failure.
				v1.setDone();
			}
		});
	}

	@Override
	public View getScrollableView() {
		return __.get(R.id.myListViewV1);
	}
}
