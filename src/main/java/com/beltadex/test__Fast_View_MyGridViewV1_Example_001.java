/*
 * Builds a screen with an image banner above a paged grid, where the banner and a second view
 * become grid headers. _OnInit runs bindBanner, bindMyGridImageView and commentData in that order.
 * commentData sets up the adapter, page size and refresh listener, then starts a refresh. Refresh
 * and load-more both call http_commentData, which builds the page URL from the grid and clears
 * rows on refresh. It then compares the shown row count with the response's total to decide
 * whether more pages remain, and appends the parsed items.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.VbaseAdapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyBannerView;
import Fast.View.MyGridImageView;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class test__Fast_View_MyGridViewV1_Example_001 extends BaseActivity {

    @Override
    protected void _OnResume() {

    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void _OnInit() {

        setContentView(R.layout.test__fast_view_mygridviewv1_example_001);

        bindBanner();
        bindMyGridImageView();
        commentData();

    }

    private void bindBanner() {

        MyBannerView view = (MyBannerView) __.get(R.id.bannerView1);
        // The banner is given the grid as its view group, and commentData later also adds the
        // banner to the grid as a header.
        view.setViewGroup((ViewGroup) __.get(R.id.myGridViewV1));
        view.setCircleActiveColor("#f841e0");
        view.setCircleInActiveColor("#faa6ef");
        view.imageHelper.setImageSize(800, 600);
        view.setBannerListener(new MyBannerView.MyBannerListener() {

            @Override
            public void Item_Switch(View view, int position) {

            }

            @Override
            public void Item_Click(View view, int position) {

            }
        });

        view.clearImageUrl();
        view.addImageUrl("http://h.hiphotos.baidu.com/image/pic/item/4ec2d5628535e5dd2820232370c6a7efce1b623a.jpg");
        view.addImageUrl("http://f.hiphotos.baidu.com/image/pic/item/dbb44aed2e738bd4f60e4017a48b87d6277ff9ed.jpg");
        view.addImageUrl("http://d.hiphotos.baidu.com/image/pic/item/f31fbe096b63f6241072cb258244ebf81a4ca3ed.jpg");
        view.addImageUrl("http://c.hiphotos.baidu.com/image/pic/item/b7fd5266d0160924b97e503dd10735fae6cd34b8.jpg");
        view.addImageUrl("http://g.hiphotos.baidu.com/image/pic/item/d53f8794a4c27d1ed408c9e21ed5ad6eddc438ed.jpg");
        view.notifyDataSetChanged();

    }

    private void bindMyGridImageView() {

        MyGridImageView view = (MyGridImageView) __.get(R.id.gridImageView3);
        view.addImageUrl("http://img.ugirls.com/uploads/cooperate/baidu/20160401xn1.jpg");
        view.addImageUrl("http://img.ugirls.com/uploads/cooperate/baidu/20160401xn1.jpg");
    }

    private void commentData() {

        // Declared final because the row callbacks and the refresh listener capture this one
        // adapter.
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

        final MyGridViewV1 grid = (MyGridViewV1) __.get(R.id.myGridViewV1);
        grid.addHeaderView(__.get(R.id.bannerView1));
        // The second header is looked up by its id name rather than an R.id constant.
        grid.addHeaderView(__.get("head9g"));
        // Twelve is also the PageSize value sent in every request for this grid.
        grid.setPageSize(12);
        grid.setDoMode(MyGridViewV1.Mode.Both);
        grid.setAdapter(data);

        grid.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {

            @Override
            public void onRefresh() {

                http_commentData(data, grid);
            }

            @Override
            public void onLoadMore() {

                http_commentData(data, grid);
            }

        });

        // The first refresh is requested only after the adapter and listener are in place.
        grid.setDoRefreshing();

    }

    /**
     * commentData passes its V1Adapter here, so V1Adapter is assignable to VbaseAdapter, and only
     * clear, getCount, add and notifyDataSetChanged are used on it.
     */
    private void http_commentData(final VbaseAdapter<test__Comm.test.Value> data, final MyGridViewV1 v1) {

        String url = test__Page.getInstance().getHost() + "/ZX/ZXList?&class_name=资讯模块&PageSize=%d&pageIndex=%d";
        url = String.format(url, v1.getPageSize(), v1.getPageIndex());
        new Connect(this).get(url, new Connect.HttpListener() {

            @Override
            public void success(String result) {

                test__Comm.test models = new test__Comm.test();
                JsonHelper.JSON(models, result);
                // After a refresh clears the rows, getCount below is 0, so a refresh stops paging
                // only when the total is 0.
                if (v1.isRefresh())
                    data.clear();
                // Compares the rows already shown, before this page is added, with the server's
                // total. With total 30 and page size 12, the third response finds 24 rows, adds 6
                // and keeps paging. The fourth response finds 30 equal to 30, adds nothing and
                // stops.
                if (data.getCount() == models.total) {
                    v1.nextPage(false);
                } else {
                    v1.nextPage(true);
                    List<test__Comm.test.Value> list = new ArrayList<test__Comm.test.Value>();
                    JsonHelper.JSON(list, test__Comm.test.Value.class, models.info);
                    if (list.size() > 0) {
                        data.add(list);
                        data.notifyDataSetChanged();
                    }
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
