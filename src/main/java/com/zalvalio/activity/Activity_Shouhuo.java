/*
 * Shows the signed-in user's shipping addresses in a pull-to-refresh list and lets them pick, add,
 * edit, delete or set the default address. Each refresh fetches the whole list from the server and
 * rebuilds the adapter. The row and add buttons open Activity_Shouhuo_new, and when it returns
 * result code 1 the list refreshes again. With the isPay extra the screen works as a picker:
 * tapping a row returns that AddressEntity with result code 2 and closes. Setting a default posts
 * the update first, and only on success rewrites the Y/N flag of every loaded row; hashSet tracks
 * which bound positions were marked default.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyListViewV1;
import Fast.View.MyListViewV1.Mode;
import Fast.View.MyListViewV1.OnRefreshListener;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;
import com.zalvalio.view.MakeSureDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Shouhuo extends BaseActivity {
    /**
     * Rows stay in the order the server sent them, and the positions captured during binding index
     * into this adapter for delete and default changes.
     */
    private V1Adapter<AddressEntity> adapter;
    private MyListViewV1 mv;
    /**
     * Read once in setData; it picks the title and decides whether a row tap returns the address
     * or opens the editor.
     */
    private boolean isPay;
    /**
     * Replaced by a new list on every successful fetch, and handed to the adapter only after the
     * whole response has been parsed.
     */
    private ArrayList<AddressEntity> arrayList;
    int lastCheckPos = -1;
    int nowCheckPos = -2;
    /**
     * Positions whose row was bound with default "Y", added during binding; because it is a set,
     * rebinding the same row adds no duplicate.
     */
    HashSet<Integer> hashSet = new HashSet<Integer>();
    boolean isDefaultdz;

    @Override
    protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

    }

    @Override
    protected void _OnInit() {
        // The layout must be set before setData and bindList look up views in it.
        setContentView(R.layout.activity_shouhuo);
        setData();
        bindList();
    }

    private void setData() {
        // The default of false means plain management mode, not picking.
        isPay = getIntent().getBooleanExtra("isPay", false);
        if (isPay) {
            __.setText(R.id.tv_mid, "选择收货地址");
        } else {
            __.setText(R.id.tv_mid, "我的收货地址");
        }
        __.get(R.id.ll_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        __.get(R.id.ll_right).setVisibility(View.INVISIBLE);
        // The editor's result code 1 drives the refresh in onActivityResult, whatever the request
        // code was.
        __.get("添加地址").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currContext, Activity_Shouhuo_new.class);
                intent.putExtra("isCreated", true);
                startActivityForResult(intent, 1);

            }
        });
    }

    private void bindList() {
        // Item_View runs each time a row is displayed, so the listeners are reattached on every
        // bind and capture that row's item and position.
        adapter = new V1Adapter<AddressEntity>(currContext,
                R.layout.item_activity_shouhuo);
        adapter.bindListener(new V1AdapterListener<AddressEntity>() {
            @Override
            public void Item_Click(ViewHolder arg0, AddressEntity arg1, int arg2) {
            }

            @Override
            public void Item_View(final ViewHolder holder, final AddressEntity item, final int position) {
                holder.get(R.id.ll_dizhi_item).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picker mode hands the Serializable entity back under the "address" key
                        // with result code 2.
                        if (isPay) {
                            Intent intent = new Intent();
                            intent.putExtra("address", item);
                            setResult(2, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(currContext, Activity_Shouhuo_new.class);
                            intent.putExtra("position", position);
                            intent.putExtra("change", true);
                            intent.putExtra("info", item);
                            startActivityForResult(intent, 2);
                        }
                    }
                });
                holder.setText("姓名", item.shouhuoren);
                holder.setText("手机号码", item.mobile);
                // The four address parts are joined with no separator between them.
                holder.setText("收货地址", item.sheng + item.shi + item.xian + item.jiedao);
                holder.setText("姓名", item.shouhuoren);
                final CheckBox cb_dizhi = (CheckBox) holder.get(R.id.cb_dizhi);
                cb_dizhi.setTag(position);
                // The checked state is set again from the default flag on every bind, so after
                // createShou changes the flags and notifies the adapter, the boxes redraw to
                // match.
                if ("Y".equals(item.default_address)) {
                    cb_dizhi.setChecked(true);
                    hashSet.add(position);
                } else {
                    cb_dizhi.setChecked(false);
                }
                LogUtils.LOGI("set: " + hashSet.toString());
                cb_dizhi.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        LogUtils.LOGI("点击前：" + lastCheckPos + "/" + nowCheckPos);
                        //请求接口
                        createShou(item, item.id, position);
                    }
                });
                holder.get("编辑").setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(currContext, Activity_Shouhuo_new.class);
                        intent.putExtra("position", position);
                        intent.putExtra("change", true);
                        intent.putExtra("info", item);
                        startActivityForResult(intent, 2);
                    }
                });
                holder.get("删除").setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final MakeSureDialog dialog = new MakeSureDialog(currContext);
                        dialog.show();
                        dialog.setTitleVisiable(View.GONE);
                        dialog.setHeaderText("确定要删除该地址吗？");
                        // The left button confirms the deletion; the right button only closes the
                        // dialog.
                        dialog.setOnLeftBtnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                deleteDZ(item.id, position);
                            }
                        });
                        dialog.setOnRightBtnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
        mv = (MyListViewV1) __.get(R.id.mv_shouhuo);
        // Refresh only, with no paging; setDoRefreshing starts the first load through onRefresh,
        // which calls getSHadress.
        mv.setDoMode(Mode.OnlyRefresh);
        mv.setDoLoadMoreWhenBottom(false);
        mv.setDoRefreshing();
        mv.setAdapter(adapter);
        mv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSHadress(mv);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void getSHadress(final MyListViewV1 mv) {
        // The path ends with the signed-in user's id from FastUtils.getVerify.
        String url = "http://203.0.113.10/get_address/" + FastUtils.getVerify(currContext).id;
        new Connect(currContext).get(url, new Connect.HttpListener() {
            @Override
            public void success(String response) {
                arrayList = new ArrayList<>();
                // The adapter is cleared only on a refresh, so the fetched rows replace the old
                // ones instead of being appended.
                if (mv.isRefresh()) {
                    adapter.clear();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // getJSONArray throws if the key is missing; the catch below then only prints
                    // the trace, and no rows are added.
                    JSONArray array = object.getJSONArray("user_addrs");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject opt = (JSONObject) array.opt(i);
                        LogUtils.LOGI("opt    " + opt.toString());
                        // Null array entries are skipped instead of being turned into empty rows.
                        if (FastUtils.isNull(opt)) {
                            continue;
                        }
                        AddressEntity addressEntity = new AddressEntity();
                        // The server key "default" becomes default_address. Any missing field
                        // makes getString or getInt throw, which ends the loop and drops every
                        // entry in this response, because arrayList is added only after the loop.
                        addressEntity.setDefault_address(opt.getString("default"));
                        addressEntity.setUid(opt.getInt("uid"));
                        addressEntity.setId(opt.getInt("id"));
                        addressEntity.setSheng(opt.getString("sheng"));
                        addressEntity.setShi(opt.getString("shi"));
                        addressEntity.setXian(opt.getString("xian"));
                        addressEntity.setJiedao(opt.getString("jiedao"));
                        addressEntity.setShouhuoren(opt.getString("shouhuoren"));
                        addressEntity.setMobile(opt.getString("mobile"));
                        arrayList.add(addressEntity);
                        LogUtils.LOGI("opt opt   " + opt.getString("jiedao"));
                    }
                    // When there are no entries the method returns here without adding anything
                    // and without calling notifyDataSetChanged.
                    if (arrayList == null || arrayList.size() == 0) {
                        return;
                    }
                    adapter.add(arrayList);

                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void progress(int progress, int all) {

            }

            @Override
            public void finish() {
                // Both finish and fail stop the refresh indicator, so it never keeps spinning
                // after a request.
                mv.setDone();
            }

            @Override
            public void fail(int arg0, String arg1) {
                mv.setDone();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what Activity_Shouhuo_new sets after a save; the list is fetched again
        // instead of patched, so the returned position and address extras are not read here.
        if (resultCode == 1) {//刷新列表
            mv.setDoRefreshing();
        }

    }

    @Override
    protected void _OnResume() {

    }

    private void deleteDZ(int id, final int position) {
        // The path uses the server id of the address, not its list position.
        String url = "http://203.0.113.10/del_address/" + id;
        UtilHelper.MessageShowPro("");
        // The params are empty because the id travels in the path.
        HttpParams data = new HttpParams();
        new Connect(currContext).post(url, data, new Connect.HttpListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("status")) {
                        // The position is the one captured when the row was bound.
                        adapter.remove(position);
                        adapter.notifyDataSetChanged();
                    } else showToast("删除失败，请重试!");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void progress(int cur, int total) {

            }

            @Override
            public void finish() {
                // finish and fail both hide the progress shown before the request started.
                UtilHelper.MessageShowProHide();
            }

            @Override
            public void fail(int code, String msg) {
                UtilHelper.MessageShowProHide();
            }
        });
    }

    /**
     * Sends the whole address again with default set to "Y"; fields the entity does not hold are
     * sent as empty strings or 0.
     */
    private void createShou(AddressEntity addressEntity, int id, final int position) {
        String url = "http://203.0.113.10/update_address";
        HttpParams data = new HttpParams();
        data.put("id", id);
        data.put("default", "Y");
        data.put("mobile", addressEntity.mobile);
        data.put("qq", "");
        data.put("sheng", addressEntity.sheng);
        data.put("shi", addressEntity.shi);
        data.put("xian", addressEntity.xian);
        data.put("jiedao", addressEntity.jiedao);
        data.put("shifoufahuo", 0);
        data.put("tell", "");
        data.put("time", 0);
        data.put("youbian", 0);
        data.put("shouhuoren", addressEntity.shouhuoren);
        LogUtils.LOGI("收货人：" + addressEntity.getShouhuoren());
        data.put("uid", FastUtils.getVerify(currContext).id);
        UtilHelper.MessageShowPro("");

        new Connect(currContext).post(url, data, new Connect.HttpListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("status")) {
                        // Takes any one element of the set, or -1 when it is empty, and remove(-1)
                        // changes nothing.
                        int previousPosition = hashSet.size() == 0 ? -1 : hashSet.iterator().next();
                        hashSet.remove(previousPosition);
                        // For example, with three rows and row 0 as the default, tapping row 2
                        // sets rows 0 and 1 to "N" and row 2 to "Y"; the notify then rebinds the
                        // rows so only row 2's box is checked.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            AddressEntity addressEntity1 = (AddressEntity) adapter.get(i);
                            if (addressEntity1 != null) {
                                if (i == position) {
                                    addressEntity1.setDefault_address("Y");
                                } else {
                                    addressEntity1.setDefault_address("N");
                                }
                                adapter.edit(i, addressEntity1);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void progress(int cur, int total) {

            }

            @Override
            public void finish() {
                UtilHelper.MessageShowProHide();
            }

            @Override
            public void fail(int code, String msg) {
                UtilHelper.MessageShowProHide();
            }
        });
    }

    /**
     * Serializable so it can travel as an Intent extra: "info" into the editor and "address" back
     * to a picking caller.
     */
    public static class AddressEntity implements Serializable {
        /**
         * "Y" marks the default address; Item_View treats any other value as not default.
         */
        public String default_address;
        public int uid;
        public int id;
        public String sheng;
        public String shi;
        public String xian;
        public String jiedao;
        public String shouhuoren;
        public String mobile;

        public String getDefault_address() {
            return default_address;
        }

        public void setDefault_address(String default_address) {
            this.default_address = default_address;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getJiedao() {
            return jiedao;
        }

        public void setJiedao(String jiedao) {
            this.jiedao = jiedao;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSheng() {
            return sheng;
        }

        public void setSheng(String sheng) {
            this.sheng = sheng;
        }

        public String getShi() {
            return shi;
        }

        public void setShi(String shi) {
            this.shi = shi;
        }

        public String getXian() {
            return xian;
        }

        public void setXian(String xian) {
            this.xian = xian;
        }

        public String getShouhuoren() {
            return shouhuoren;
        }

        public void setShouhuoren(String shouhuoren) {
            this.shouhuoren = shouhuoren;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
