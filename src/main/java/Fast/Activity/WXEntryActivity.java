/*
 * Receives WeChat callback intents through an IWXAPI built from the app ID in AppConfig. Each
 * response is logged, handed to both the OAuth and the Share WeiXin singletons, and then the
 * activity finishes. Requests are ignored, and being abstract the class is launched through a
 * subclass.
 */
package Fast.Activity;

import Fast.Config.AppConfig;
import Fast.D3.OAuth.WeiXin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WeiXin";

    private IWXAPI api;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is set before handleIntent so that it is already filled if the handler calls
        // onResp.
        context = this;
        api = WXAPIFactory.createWXAPI(this, AppConfig.get(this).WeiXin.getApp_ID(), false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "WXEntryActivity, errCode = " + resp.errCode + ",type = " + resp.getType());
        WeiXin.getInstance(context).onResp(resp);
        Fast.D3.Share.WeiXin.getInstance(context).onResp(resp);
        finish();
    }

}
