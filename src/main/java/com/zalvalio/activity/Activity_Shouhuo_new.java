/*
 * A form for creating a new shipping address or editing one, opened from Activity_Shouhuo. An
 * AddressEntity passed as "info" fills in the fields, and its id switches saving from the add
 * endpoint to the update endpoint. On save, onResult validates the fields and builds an entity,
 * then createShou posts it. When the status is true the activity returns result code 1 with the
 * address and closes, which makes the list refresh.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MyAddressDialog;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Shouhuo_new extends BaseActivity {
    /**
     * -1 means a new address; it is replaced by the id of a prefilled entity.
     */
    private int id = -1;
    /**
     * -1 when the caller passed no position, as in the add flow; on success it is sent back
     * unchanged.
     */
    private int position;
    /**
     * Mirrors the checkbox through its listener and is sent as default "Y" or "N".
     */
    boolean isDefaultdz;

    @Override
    protected void _OnActivityResult(int arg0, int arg1, Intent arg2) {

    }

    @Override
    protected void _OnInit() {
        setContentView(R.layout.activity_new_shouhuodizhi);
        setData();
    }

    private void setData() {
        position = getIntent().getIntExtra("position", -1);
        boolean change = getIntent().getBooleanExtra("change", false);
        Activity_Shouhuo.AddressEntity addressEntity = (Activity_Shouhuo.AddressEntity) getIntent().getSerializableExtra("info");
        final CheckBox cb = (CheckBox) __.get("cb_dizhi");
        // The listener is registered before the prefill calls setChecked, so isDefaultdz also
        // follows the existing default value.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDefaultdz = isChecked;
            }
        });
        if (!FastUtils.isNull(addressEntity)) {
            __.setText("收货人", addressEntity.getShouhuoren());
            __.setText("联系电话", addressEntity.getMobile());
            // The region is joined with single spaces, and onResult splits it on spaces, so both
            // places must use the same format.
            __.setText("地区", addressEntity.getSheng() + " " + addressEntity.shi + " " + addressEntity.getXian());
            __.setText("详细地址", addressEntity.jiedao);
            id = addressEntity.getId();
            // Only "Y" checks the box.
            if (addressEntity.getDefault_address().equals("Y")) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
        if (change) {
            __.setText(R.id.tv_mid, "编辑地址");
        } else {
            __.setText(R.id.tv_mid, "添加新地址");
        }
        __.get(R.id.btn_right).setVisibility(View.GONE);
        __.get(R.id.tv_right).setVisibility(View.VISIBLE);
        __.get(R.id.ll_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        __.get("所在地区").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAddressDialog cityDialog = new MyAddressDialog(currContext);
                cityDialog.setOnSelectListener(new MyAddressDialog.OnSelectListener() {
                    @Override
                    public void onSelected(MyAddressDialog.Province province, MyAddressDialog.City city, MyAddressDialog.Area area, String street) {
                        // The street argument is ignored; the region uses the same space-joined
                        // format that onResult splits.
                        __.setText("地区", province.name + " " + city.name + " " + area.name);
                    }
                });
                // The soft keyboard is hidden before the dialog opens.
                hintKbTwo();
                cityDialog.show();
            }
        });
        __.get(R.id.ll_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onResult runs twice here, and each run validates again and builds a new entity;
                // null means a toast has already been shown.
                if (onResult() != null) {
                    createShou(onResult(), id);
                }
            }
        });
    }

    private void createShou(Activity_Shouhuo.AddressEntity addressEntity, int id) {
        String url = "http://203.0.113.10/add_address";
        HttpParams data = new HttpParams();
        // An id other than -1 switches the request to the update endpoint and sends the id.
        if (id != -1) {
            UtilHelper.MessageShowPro("正在修改");
            url = "http://203.0.113.10/update_address";
            data.put("id", id);
        } else {
            UtilHelper.MessageShowPro("");
        }
        if (isDefaultdz) {
            data.put("default", "Y");
        } else data.put("default", "N");
        data.put("mobile", addressEntity.getMobile());
        data.put("qq", "");
        data.put("sheng", addressEntity.getSheng());
        data.put("shi", addressEntity.getShi());
        data.put("xian", addressEntity.getXian());
        data.put("jiedao", addressEntity.getJiedao());
        data.put("shifoufahuo", 0);
        data.put("tell", "");
        data.put("time", 0);
        data.put("youbian", 0);
        data.put("shouhuoren", addressEntity.getShouhuoren());
        LogUtils.LOGI("收货人：" + addressEntity.getShouhuoren());
        // The uid is the signed-in user's id.
        data.put("uid", FastUtils.getVerify(currContext).id);

        new Connect(currContext).post(url, data, new Connect.HttpListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("status")) {
                        LogUtils.LOGI(response);
                        Intent intent = new Intent();
                        // The position is included only when the editor was opened for an existing
                        // row.
                        if (position != -1) {
                            intent.putExtra("position", position);
                        }
                        // onResult runs again and reads the field values as they are now.
                        intent.putExtra("address", onResult());
                        setResult(1, intent);
                        // The call is qualified because HttpListener has its own finish(), which
                        // an unqualified call would reach.
                        Activity_Shouhuo_new.this.finish();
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
     * Hides the keyboard only when a focused view exists and has a window token.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    private Activity_Shouhuo.AddressEntity onResult() {
        Activity_Shouhuo.AddressEntity addressEntity = null;
        // The region check compares against the placeholder prompt, not against an empty string.
        if (!TextUtils.isEmpty(__.getText("收货人")) &&
                !TextUtils.isEmpty(__.getText("联系电话")) &&
                !"请选择".equals(__.getText("地区")) &&
                !TextUtils.isEmpty(__.getText("详细地址"))
                ) {
            String mobile = __.getText("联系电话");
            if (!FastUtils.isMobileNO(mobile)) {
                showToast("请输入正确的手机号格式");
                return addressEntity;
            }
            addressEntity = new Activity_Shouhuo.AddressEntity();
            addressEntity.setShouhuoren(__.getText("收货人"));
            addressEntity.setMobile(__.getText("联系电话"));
            // For example, "A B C" gives sheng A, shi B and xian C, and "A B" leaves xian empty;
            // at least two space-separated parts are expected.
            String[] split = __.getText("地区").split(" ");
            addressEntity.setSheng(split[0]);
            addressEntity.setShi(split[1]);
            addressEntity.setXian(split.length > 2 ? split[2] : "");
            addressEntity.setJiedao(__.getText("详细地址"));
        } else {
            // Only the first failing check shows a toast. The phone format is checked before the
            // region, so a filled name with a bad number and no region shows the phone message.
            if (TextUtils.isEmpty(__.getText("收货人"))) {
                showToast("请输入收货人");
            } else if (TextUtils.isEmpty(__.getText("联系电话"))) {
                showToast("请输入电话");
            } else if (!FastUtils.isMobileNO(__.getText("联系电话"))) {
                showToast("请输入正确的手机号格式");
            } else if ("请选择".equals(__.getText("地区"))) {
                showToast("请选择地区");
            } else if (TextUtils.isEmpty(__.getText("详细地址"))) {
                showToast("请输入详细地址");
            }
        }
        return addressEntity;
    }

    @Override
    protected void _OnResume() {
    }
}
