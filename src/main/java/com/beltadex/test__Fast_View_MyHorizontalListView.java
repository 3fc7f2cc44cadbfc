/*
 * Loads one batch of image posts from a remote list endpoint and shows them in a horizontal list.
 * _OnInit sets the layout and calls blogsBindData, which builds the adapter, attaches it to the
 * list and starts http_blogsBindData. On success the response is parsed into the nested root
 * model, and its object_list is appended to the adapter. Each row binds its fields to the view and
 * loads the image at photo.path. The static root classes give the shape that JsonHelper.JSON
 * fills. Their scalar fields start at 0 or an empty string, and their object and list fields start
 * at null.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyHorizontalListView;

import android.content.Intent;

import java.util.List;

public class test__Fast_View_MyHorizontalListView extends BaseActivity {

    /**
     * Becomes true once _OnInit has finished its first setup.
     */
    private boolean isOnce = false;

    @Override
    protected void _OnResume() {

    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void _OnInit() {

        setContentView(R.layout.test__fast_view_myhorizontallistview);

        blogsBindData();

        isOnce = true;
    }

    /**
     * 绑定热门文章
     */
    private void blogsBindData() {

        // Declared final so the row callback can reach the adapter's viewBinding and imageHelper.
        final V1Adapter<root.data.object_list> data = new V1Adapter<root.data.object_list>(this, R.layout.test__fast_view_myhorizontallistview_item);
        data.bindListener(new V1Adapter.V1AdapterListener<root.data.object_list>() {

            @Override
            public void Item_View(ViewHolder view, root.data.object_list src, int position) {

                data.viewBinding.set(view.convertView, src);
                // Here the image address is the full photo.path, with no host prefix as in the
                // grid screens.
                data.imageHelper.setImageViewTask(view.getImage(R.id.imageView1), src.photo.path);

            }

            @Override
            public void Item_Click(ViewHolder view, root.data.object_list src, int position) {

            }

        });

        final MyHorizontalListView list = (MyHorizontalListView) __.get(R.id.myHorizontalListView1);
        // The adapter is attached before the fetch starts, so the rows added in success appear in
        // this list once notified.
        list.setAdapter(data);

        http_blogsBindData(data);
    }

    /**
     * 读取热门文章数据
     */
    public void http_blogsBindData(final V1Adapter<root.data.object_list> data) {
        String url = "http://www.duitang.com/napi/blog/list/by_filter_id/?include_fields=top_comments,is_root,source_link,item,buyable,root_id,status,like_count,sender,album&filter_id=壁纸_风景&start=%d&_=1465378830292";
        // The start slot is always formatted as 20, so every call asks for the same batch and
        // there is no paging.
        url = String.format(url, 20);

        new Connect(this).get(url, new Connect.HttpListener() {

            @Override
            public void success(String result) {

                // A fresh model is filled for each response, so nothing carries over between
                // calls.
                root models = new root();
                JsonHelper.JSON(models, result);
                // data and object_list have no default value: an answer without them (an error)
                // or with an empty list leaves the adapter untouched.
                if (models.data != null && models.data.object_list != null && models.data.object_list.size() > 0) {

                    data.add(models.data.object_list);
                    data.notifyDataSetChanged();
                }

            }

            @Override
            public void finish() {

            }

            // On failure nothing is changed, and the list keeps whatever rows it already had.
            @Override
            public void fail(int statusCode, String result) {

            }

            @Override
            public void progress(int bytesWritten, int totalSize) {

            }

        });

    }


    /**
     * Top level of the parsed response: a status code plus the data object holding the page.
     */
    public static class root {

        /**
         * Holds the posts in object_list alongside the paging counters limit, total, more and
         * next_start, none of which are read here.
         */
        public static class data {

            public List<object_list> object_list;

            public int limit = 0;

            public int total = 0;

            public int more = 0;

            public int next_start = 0;

            /**
             * One post; photo, sender, album and top_comments are nested objects that stay null
             * unless the parser fills them.
             */
            public static class object_list {

                public String msg = "";

                public int id = 0;

                public int buyable = 0;

                public int status = 0;

                public int is_root = 0;

                public String source_link = "";

                public String add_datetime = "";

                public String add_datetime_pretty = "";

                public int add_datetime_ts = 0;

                public int sender_id = 0;

                public int like_count = 0;

                public int favorite_count = 0;

                public String extra_type = "";

                public int root_blog_id = 0;

                public photo photo;

                public sender sender;

                public album album;

                public top_comments top_comments;

                public static class photo {

                    public int width = 0;

                    public int height = 0;

                    public String path = "";

                }

                public static class sender {

                    public int id = 0;

                    public String username = "";

                    public String avatar = "";

                }

                public static class album {

                    public int id = 0;

                    public String name = "";

                    public int count = 0;

                    public int category = 0;

                    public int status = 0;

                    public int like_count = 0;

                    public int actived_at = 0;

                    public int favorite_count = 0;

                    public int favorite_id = 0;

                }

                public static class top_comments {

                    /**
                     * Comments reuse the post type object_list for their own entries.
                     */
                    public List<object_list> object_list;

                    public int more = 0;

                    public int next_start = 0;

                }

            }

        }

        public int status = 0;

        public data data;

    }

}
