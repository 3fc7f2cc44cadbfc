/*
 * Shows a paged grid of items under three header views, with pull-to-refresh and load-more both
 * going through one HTTP fetch. _OnInit sets the layout and calls bindData, which builds the
 * adapter and configures the grid. The grid's refresh listener passes the shared adapter and grid
 * to http_bindData. That method reads page size and index from the grid, replaces or appends rows,
 * and tells the grid when the request ends. Each row binds the item's fields to its view and loads
 * the image at the host plus the item's pic path.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyGridViewV1;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class test__Fast_View_MyGridViewV1 extends BaseActivity {

    @Override
    protected void _OnResume() {

    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void _OnInit() {

        setContentView(R.layout.test__fast_view_mygridviewv1);

        bindData();

    }

    private void bindData() {

        // Declared final because the row callbacks and the refresh listener below all capture this
        // one adapter.
        final V1Adapter<test__Comm.test.Value> data = new V1Adapter<test__Comm.test.Value>(this, R.layout.test__fast_view_mylistviewv1_item);
        data.bindListener(new V1Adapter.V1AdapterListener<test__Comm.test.Value>() {

            @Override
            public void Item_View(ViewHolder view, test__Comm.test.Value src, int position) {

                data.viewBinding.set(view.convertView, src);
                data.imageHelper.setImageViewTask(view.getImage(R.id.imageView1), test__Page.getInstance().getHost() + "/" + src.pic);
            }

            @Override
            public void Item_Click(ViewHolder view, test__Comm.test.Value src, int position) {

                showToast(src.title);
            }

        });

        final MyGridViewV1 v1 = (MyGridViewV1) __.get(R.id.myGridViewV1);
        v1.addHeaderView(__.get(R.id.head1));
        v1.addHeaderView(__.get(R.id.head2));
        v1.addHeaderView(__.get(R.id.head3));
        v1.setDoRefreshing(); // 设置马上刷新索引状态
        v1.setPageSize(20);
        v1.setDoLoadMoreWhenBottom(true); // 打开接近底部自动加载更多
        v1.setDoMode(MyGridViewV1.Mode.Both); // 显示下拉刷新和上拉加载更多
        v1.setAdapter(data);
        // The pull header reuses the status listener class written for the list view test.
        v1.getRefreshView().setOnStatusListener(new test__Fast_View_MyListViewV1_MyOnHeaderListener());
        v1.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {

            @Override
            public void onRefresh() {

                http_bindData(data, v1);
            }

            @Override
            public void onLoadMore() {

                http_bindData(data, v1);
            }

        });

    }

    public void http_bindData(final V1Adapter<test__Comm.test.Value> data, final MyGridViewV1 v1) {
        // Page size and page index fill the two %d slots in that order, so with page size 20 and
        // index 3 the query ends PageSize=20&pageIndex=3.
        String url = test__Page.getInstance().getHost() + "/ZX/ZXList?&class_name=资讯模块&PageSize=%d&pageIndex=%d";
        url = String.format(url, v1.getPageSize(), v1.getPageIndex());
        new Connect(this).get(url, new Connect.HttpListener() {

            @Override
            public void success(String result) {

                test__Comm.test models = new test__Comm.test();
                JsonHelper.JSON(models, result);
                // On a refresh the old rows are dropped before the new page is added, so a pull
                // replaces the content while load-more appends to it.
                if (v1.isRefresh())
                    data.clear();
                List<test__Comm.test.Value> list = new ArrayList<test__Comm.test.Value>();
                JsonHelper.JSON(list, test__Comm.test.Value.class, models.info);

                // Only a full page means more may follow: with page size 20, a response of 20
                // items passes true and one of 7 passes false.
                v1.nextPage(list.size() >= v1.getPageSize());
                if (list.size() > 0) {
                    data.add(list);
                    data.notifyDataSetChanged();
                }

            }

            @Override
            public void finish() {

                // Ends the grid's current refresh or load state once the request completes.
                v1.setDone();
            }

            @Override
            public void fail(int statusCode, String result) {

            }

            @Override
            public void progress(int bytesWritten, int totalSize) {

            }

        });

    }
}
