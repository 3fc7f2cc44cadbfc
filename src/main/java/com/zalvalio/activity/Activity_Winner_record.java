/*
 * Shows the winning records for the id returned by FastUtils.getVerify in a list that only
 * supports pull-to-refresh, and opens Activity_write_shaidan with the tapped record. _OnInit sets
 * the layout and then calls setData, which wires the title bar, builds the adapter and hands it to
 * the list. Every refresh calls bindHttp, which parses the response in two passes: first into
 * WinnerListEntity, then its member_recode string into WinnerEntity rows. The adapter and list are
 * created once in setData and passed into bindHttp, so each refresh reuses them.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.DateFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 中奖记录
 */
public class Activity_Winner_record extends BaseActivity {

    /**
     * Nothing comes back here, because the detail screen is started with plain startActivity
     * rather than for a result.
     */
    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void _OnInit() {
        // setData looks views up by id, so the layout has to be in place before it runs.
        setContentView(R.layout.activity_winner);
        setData();
    }

    private void setData() {
        __.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        __.setText(R.id.tv_mid, "中奖记录");
        // INVISIBLE rather than GONE, so the right slot keeps its space and the title stays where
        // the layout puts it.
        __.get(R.id.ll_right).setVisibility(View.INVISIBLE);

        // Final because the refresh listener below captures it and passes it to bindHttp on every
        // refresh.
        final V1Adapter<WinnerListEntity.WinnerEntity> adapter = new V1Adapter<WinnerListEntity.WinnerEntity>(currContext, R.layout.item_activity_winner);
        adapter.bindListener(new V1Adapter.V1AdapterListener<WinnerListEntity.WinnerEntity>() {
            @Override
            public void Item_Click(ViewHolder holder, WinnerListEntity.WinnerEntity item, int position) {
                Intent intent = new Intent(currContext, Activity_write_shaidan.class);
                Bundle bundle = new Bundle();
                // The whole row object travels in the bundle, which is why WinnerEntity implements
                // Serializable.
                bundle.putSerializable("info", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void Item_View(ViewHolder holder, WinnerListEntity.WinnerEntity item, int position) {
                holder.setText("标题", item.title);
                holder.setText("时间", "中奖时间：" + DateFormatUtils.formement(item.time));
                imageHelper.setImageSize(800, 600);
                // The thumb file name is appended to a fixed uploads path; a null thumb would
                // become the literal text "null" in the address.
                imageHelper.setImageViewTask(holder.getImage("图片"), "http://203.0.113.10:81/statics/uploads/" + item.thumb);
            }
        });

        final MyListViewV1 mv_winner = (MyListViewV1) __.get(R.id.mv_winner);
        // In refresh-only mode the empty onLoadMore below has no work to do.
        mv_winner.setDoMode(MyListViewV1.Mode.OnlyRefresh);
        // Nothing else calls bindHttp, so the first load depends on the list firing onRefresh
        // after this call.
        mv_winner.setDoRefreshing();
        mv_winner.setAdapter(adapter);
        mv_winner.setOnRefreshListener(new MyListViewV1.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bindHttp(adapter, mv_winner);
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    private void bindHttp(final V1Adapter<WinnerListEntity.WinnerEntity> adapter, final MyListViewV1 mv_winner) {
        // The record set is per user: the id from FastUtils.getVerify becomes the last path
        // segment.
        String url = "http://203.0.113.10/get_winner/" + FastUtils.getVerify(currContext).id;

        new Connect(currContext).get(url, new Connect.HttpListener() {

            @Override
            public void success(String json) {
                WinnerListEntity entity = new WinnerListEntity();
                // The first pass fills only status and member_recode; the rows themselves are
                // still a JSON string at this point.
                JsonHelper.JSON(entity, json);
                // When status is false the adapter is left untouched, and the list is still
                // settled by finish or fail.
                if (entity.status) {
                    ArrayList<WinnerListEntity.WinnerEntity> arrayList = new ArrayList<WinnerListEntity.WinnerEntity>();
                    JsonHelper.JSON(arrayList, WinnerListEntity.WinnerEntity.class, entity.member_recode);
                    // A refresh replaces the old rows instead of appending to them, so pulling
                    // twice does not show each record twice.
                    if(mv_winner.isRefresh()){
                        adapter.clear();
                    }
                    adapter.add(arrayList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void progress(int current, int total) {
            }

            @Override
            public void finish() {
                // Settled here and in fail, so the refresh indicator stops whether or not the
                // request succeeded.
                mv_winner.setDone();
            }

            @Override
            public void fail(int code, String message) {
                mv_winner.setDone();
            }
        });
    }

    /**
     * Outer response shape: member_recode holds the record array as a JSON string, and the second
     * JsonHelper pass parses it.
     */
    public static class WinnerListEntity {
        public boolean status;
        public String member_recode;

        /**
         * Field names mirror the response keys and every value is kept as text; this screen reads
         * only title, time and thumb.
         */
        public static class WinnerEntity implements Serializable{
            public String id;
            public String content;
            public String money;
            public String time;
            public String title;
            public String title2;
            public String thumb;
            public String description;
            public String keywords;
            public String sid;
            public String renqi;
            public String cateid;
            public String brandid;
            public String yunjiage;
            public String zongrenshu;
            public String canyurenshu;
            public String pos;
            public String maxqishu;
            public String picarr;
            public String title_style;
            public String xsjx_time;
            public String shenyurenshu;
            public String q_counttime;
            public String q_user;
            public String q_showtime ;
            public String qishu ;
            public String  q_content ;
            public String q_end_time;
            public String q_uid;
            public String q_user_code;
            public String codes_table;
            public String zhiding;
            public String order;
            public String def_renshu;
        }
    }

    @Override
    protected void _OnResume() {

    }

}
