/*
 * On init, sets the layout and fires two GET requests: one for the full article list and one for a
 * single article by ID. Each success callback first maps the body onto an ArticleListEntity, whose
 * fields are Strings that keep the nested JSON as text. It then parses that text again into
 * ArticleEntity items. The progress, finish and fail callbacks are empty, so a failed request
 * changes nothing on screen.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;

import android.content.Intent;

import com.zalvalio.bozhong.R;

import java.util.ArrayList;

/**
 * 所有文章
 */
public class Activity_AllArticle extends BaseActivity {

    @Override
    protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

    }

    @Override
    protected void _OnInit() {
        setContentView(R.layout.activity_message);
        init();
    }

    /**
     * The two requests share no state, so either can be removed or moved without affecting the
     * other.
     */
    private void init() {
        getHttpData();
        getHttpData2();
    }

    /**
     * 获得所有文章数据
     */
    private void getHttpData() {
        String AllAriclesUrl = "http://203.0.113.10/get_articles";
        new Connect(currContext).get(AllAriclesUrl, new Connect.HttpListener() {

            @Override
            public void success(String result) {
                ArticleListEntity articleListEntity = new ArticleListEntity();
                // First pass maps the whole body onto the outer entity; because its fields are
                // Strings, the nested list stays as text for the second pass.
                JsonHelper.JSON(articleListEntity, result);

                ArrayList<ArticleListEntity.ArticleEntity> arrayList = new ArrayList<ArticleListEntity.ArticleEntity>();
                // Second pass: the element class tells JsonHelper which type to build for each
                // entry of article_list.
                JsonHelper.JSON(arrayList, ArticleListEntity.ArticleEntity.class, articleListEntity.article_list);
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
     * 根据ID获取文章详情
     */
    private void getHttpData2() {
        String id = "";
        String OneAriclesUrl = "http://203.0.113.10/get_article/"+id;
        new Connect(currContext).get(OneAriclesUrl, new Connect.HttpListener() {

            @Override
            public void success(String result) {
                //根据Id获取详细信息
                ArticleListEntity articleListEntity = new ArticleListEntity();
                JsonHelper.JSON(articleListEntity, result);

                ArrayList<ArticleListEntity.ArticleEntity> arrayList = new ArrayList<ArticleListEntity.ArticleEntity>();
                // Same two-pass parse, but it reads the single-article field article instead of
                // article_list.
                JsonHelper.JSON(arrayList, ArticleListEntity.ArticleEntity.class, articleListEntity.article);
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
    //第一个json
    public static class ArticleListEntity {

        /**
         * 文章列表
         */
        public String article_list;

        /**
         * Read only by the detail request, while the list request reads article_list; both
         * responses share this one entity class.
         */
        public String article;

        //第二个json
        public static class ArticleEntity {
            /**
             * Every field is a String, so numeric-looking values such as id, hit and order arrive
             * as text and need parsing before any arithmetic.
             */
            public String id;
            public String posttime;
            public String keywords;
            public String description;
            public String hit;
            public String title;
            public String author;
            public String title_style;
            public String cateid;
            public String thumb;
            public String picarr;
            public String content;
            public String order;
        }
    }
}
