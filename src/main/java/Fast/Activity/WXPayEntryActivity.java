/*
 * Turns WeChat's reply to a payment into a call on the WeChat Pay class, which maps it to the
 * caller's pay listener. onCreate builds a WeChat API for the configured app id and lets it read
 * the launching intent. When that intent holds an answer, onResp logs it, forwards it and closes
 * the screen.
 */
package Fast.Activity;

import Fast.Config.AppConfig;
import Fast.D3.Payment.WXpay.Pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat Pay answers and hands them to WXpay.Pay, then closes. WeChat launches the
 * subclass named <app package>.wxapi.WXPayEntryActivity. Started without a WeChat answer, it
 * stays open for the subclass.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WeiXin - Pay";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.get(this).WeiXin.getApp_ID());
        // handleIntent parses the intent and calls back onReq or onResp on this activity; a
        // payment result arrives through onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WXPayEntryActivity, errCode = " + resp.errCode + ",type = " + resp.getType());
        Pay.onResp(resp);
        // Pay.onResp runs first and synchronously, so the listener has its result before the
        // screen closes.
        finish();
    }
}
