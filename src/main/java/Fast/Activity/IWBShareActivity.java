/*
 * Receives the Weibo share result intent, builds a share API from the app key in AppConfig and
 * hands the intent to it. The resulting callback forwards the response to the SinaWeibo singleton
 * and then closes the activity.
 */
package Fast.Activity;

import Fast.Config.AppConfig;
import Fast.D3.Share.SinaWeibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class IWBShareActivity extends Activity implements IWeiboHandler.Response {

    private static final String TAG = "SinaWeiboShare";
    private Context context;
    public String APP_KEY = "";
    private IWeiboShareAPI mWeiboShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        APP_KEY = AppConfig.get(context).SinaWeiBo.getApp_KEY();
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        SinaWeibo.getInstance(context).onResponse(baseResp);
        finish();
    }

}
