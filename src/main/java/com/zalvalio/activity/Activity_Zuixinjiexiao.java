/*
 * Shows the newest revealed items in a grid that supports both pull-to-refresh and load-more,
 * reusing the Fragment_Home.ZuixinJX types for parsing. Both refresh callbacks call bindHttp,
 * which asks for the grid's current page index and appends the parsed newest_list rows, or
 * replaces them on refresh. Each cell decodes the winner's name and avatar from q_user with
 * ParserQ_user. Tapping the cell or its details button opens Activity_Shop_details with request
 * code 2. A result code of 3 from that screen closes this one and moves Activity_Main.vpager to
 * index 3.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyGridViewV1;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_Home;
import com.zalvalio.utils.DateFormatUtils;
import com.zalvalio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 最新揭晓
 */
public class Activity_Zuixinjiexiao extends BaseActivity {

    /**
     * Left empty because results are handled in the onActivityResult override at the end of the
     * class.
     */
    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void _OnInit() {
        setContentView(R.layout.activity_zuixinjiexiao);
        setData();
    }

    private void setData() {
        __.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        __.setText(R.id.tv_mid, "最新揭晓");
        __.get(R.id.ll_right).setVisibility(View.INVISIBLE);

        final V1Adapter<Fragment_Home.ZuixinJX.ZuixinEntity> adapter = new V1Adapter<Fragment_Home.ZuixinJX.ZuixinEntity>(currContext, R.layout.item_zuixinjiexiao);
        adapter.bindListener(new V1Adapter.V1AdapterListener<Fragment_Home.ZuixinJX.ZuixinEntity>() {
            // Left empty because clicks are wired on ll_item inside Item_View instead.
            @Override
            public void Item_Click(ViewHolder holder, Fragment_Home.ZuixinJX.ZuixinEntity item, int position) {

            }

            @Override
            public void Item_View(final ViewHolder holder, final Fragment_Home.ZuixinJX.ZuixinEntity item, int position) {

                // Set on every bind, so a recycled cell's listener always captures the item it is
                // currently showing.
                holder.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(currContext, Activity_Shop_details.class);
                        intent.putExtra("shop_id", item.id);
                        // Request code 2 is the one onActivityResult checks before closing this
                        // screen.
                        startActivityForResult(intent, 2);
                    }
                });
                // q_user must not be null, because ParserQ_user calls indexOf on it directly; a
                // null map means no usable pair list was found.
                Map<String, String> userMap = ParserQ_user(item.q_user);
                if (userMap != null) {

                    String username = userMap.get("username");
                    // If the map has no "username" key, the concatenation shows the text "null".
                    holder.setText(R.id.username, "" + username);
                    imageHelper.setImageSize(200, 100);
                    imageHelper.setImageViewTask(holder.getImage(R.id.header_ic), "http://203.0.113.10:81/statics/uploads/" + userMap.get("img"));
                    LogUtils.LOGI("img：" + userMap.get("img"));
                } else {
                    holder.setText(R.id.username, "暂无信息");

                }

                holder.setText(R.id.title, item.title);
                holder.setText(R.id.tv_price, "" + item.money);
                holder.setText(R.id.count, "" + item.gonumber);
                holder.setText(R.id.xingyun, "" + item.q_user_code);
                // time must be a decimal number string; a null or non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                holder.setText(R.id.tv_time, "揭晓时间：" + DateFormatUtils.formement(Long.parseLong(item.time)));
                holder.get(R.id.btn_details).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(currContext, Activity_Shop_details.class);
                        intent.putExtra("shop_id", item.id);
                        startActivityForResult(intent, 2);
                    }
                });
                imageHelper.setImageSize(800, 600);
                imageHelper.setImagePlaceHolder(com.beltadex.R.drawable.default_img);
                imageHelper.setImageViewTask(holder.getImage(R.id.pic), "http://203.0.113.10:81/statics/uploads/" + item.thumb);
            }
        });


        final MyGridViewV1 mv_winner = (MyGridViewV1) __.get(R.id.mv_zuixin);
        // In Both mode, refresh and load-more share bindHttp; only the grid's refresh state and
        // page index tell them apart.
        mv_winner.setDoMode(MyGridViewV1.Mode.Both);
        mv_winner.setDoRefreshing();
        // Load-more fires once the user scrolls to the bottom, which asks for the next page index.
        mv_winner.setDoLoadMoreWhenBottom(true);
        mv_winner.setAdapter(adapter);
        mv_winner.setOnRefreshListener(new MyGridViewV1.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bindHttp(adapter, mv_winner);
            }

            @Override
            public void onLoadMore() {
                bindHttp(adapter, mv_winner);
            }
        });

    }

    private void bindHttp(final V1Adapter<Fragment_Home.ZuixinJX.ZuixinEntity> adapter, final MyGridViewV1 mv_winner) {
        String zuixinUrl = "http://203.0.113.10/newest_show/%s";
        // The page index replaces %s and becomes the last path segment of the request.
        zuixinUrl = String.format(zuixinUrl, mv_winner.getPageIndex());
        new Connect(currContext).get(zuixinUrl, new Connect.HttpListener() {
            @Override
            public void success(String json) {
                Fragment_Home.ZuixinJX entity = new Fragment_Home.ZuixinJX();
                JsonHelper.JSON(entity, json);
                // On refresh the old rows are dropped so the page replaces them; on load-more the
                // rows are appended. The response has no status flag that is checked, so any
                // parsed list is shown.
                if (mv_winner.isRefresh()) {
                    adapter.clear();
                }
                ArrayList<Fragment_Home.ZuixinJX.ZuixinEntity> arrayList = new ArrayList<Fragment_Home.ZuixinJX.ZuixinEntity>();
                JsonHelper.JSON(arrayList, Fragment_Home.ZuixinJX.ZuixinEntity.class, entity.newest_list);
                // Ten or more rows tell the grid another page may follow; for example, 10 rows
                // keeps load-more active, while 7 marks the end.
                mv_winner.nextPage(arrayList.size() >= 10);
                if (mv_winner.isRefresh()) {
                    adapter.clear();
                }
                adapter.add(arrayList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void progress(int current, int total) {
            }

            @Override
            public void finish() {
                // Settled on both finish and fail, so the refresh or load-more indicator always
                // stops.
                mv_winner.setDone();
            }

            @Override
            public void fail(int code, String message) {
                mv_winner.setDone();
            }
        });
    }

    /**
     * Pulls key/value pairs out of text of the form a:2:{s:8:"username";s:1:"x";}. It keeps the
     * text between the first '{' and the first '}', drops the character just before '}' (the
     * trailing ';'), and splits on ';'. Even-numbered parts become keys and odd-numbered parts
     * become values, each taken from the third ':' segment with quotes removed, so the example
     * yields username=x.
     */
    private Map<String, String> ParserQ_user(String q_user) {
        Map<String, String> map = new HashMap<String, String>();
        int start = q_user.indexOf("{");
        int end = q_user.indexOf("}");
        // Returns null when there is no '}'; a missing '{' gives start -1, so the cut begins at
        // index 0.
        if (end < 0 || !(q_user.length() >= end)) {
            return null;
        }
        String ss = q_user.substring(start + 1, end - 1);
        if (!TextUtils.isEmpty(ss)) {
            // A single entry without any ';' separator is rejected and the method returns null.
            if (ss.contains(";")) {
                String split[] = ss.split(";");
                // An odd number of parts cannot form pairs, so three parts, for instance, gives
                // null.
                if (split.length % 2 == 0) {
                    String key[] = new String[split.length / 2];
                    String value[] = new String[split.length / 2];
                    int ikey = 0;
                    int ivalue = 0;
                    for (int i = 0; i < split.length; i++) {
                        if (i % 2 == 0) {
                            String split2[] = split[i].split(":");
                            // A part whose value itself contains ':' splits into more than three
                            // pieces and is stored as an empty string.
                            if (split2.length == 3) {
                                String skey = split2[2];
                                skey = skey.replace("\"", "");
                                key[ikey++] = skey;
                            } else {
                                key[ikey++] = "";
                            }
                        } else {
                            String split2[] = split[i].split(":");
                            if (split2.length == 3) {
                                String svalue = split2[2];
                                svalue = svalue.replace("\"", "");
                                value[ivalue++] = svalue;
                            } else {
                                value[ivalue++] = "";
                            }
                        }
                    }
                    for (int i = 0; i < value.length; i++) {
                        // HashMap.put keeps the last value, so duplicate keys, including several
                        // empty ones, collapse to one entry.
                        map.put(key[i], value[i]);
                    }
                } else {
                    return null;
                }
            } else {
                return null;

            }
        } else {
            return null;
        }
        return map;
    }

    public static class WinnerListEntity {
        public String member_recode;

        public static class WinnerEntity {
            public String id;
            public String content;
            public String money;
            public String time;
            public String type;
            public String uid;
            public String ygmoney;
            public String shopid;
            public String cashoutid;
        }
    }

    @Override
    protected void _OnResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGI("Activity_Zuixinjiexiao: " + requestCode + "/" + resultCode);
        // Only a result code of 3 from the details screen opened with request code 2 triggers
        // this.
        if (requestCode == 2 && resultCode == 3) {
            // finish only schedules the close, so the pager switch below still runs; the null
            // check covers the case where vpager was never assigned.
            finish();
            if (Activity_Main.vpager != null) {
                Activity_Main.vpager.setCurrentItem(3);
            }
        }
    }
}
