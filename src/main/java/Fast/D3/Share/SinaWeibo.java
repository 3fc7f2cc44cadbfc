/*
 * Shares a web page card, with an optional downloaded image, to Weibo through the Weibo SDK.
 * doShare builds the message in the weiboMessage field, then getImageObj either sends at once or
 * downloads the picture first; the download callbacks attach the image and call doShareFinish,
 * which sends the request along with any saved access token. Results reach the static listener in
 * two ways: through the SDK callbacks in doShareFinish, and through onResponse, which is handed a
 * response from outside this class. The message lives in a field and sending happens
 * asynchronously, so a second doShare before the first download finishes leaves that download's
 * callback working on the newer message.
 */
package Fast.D3.Share;

import Fast.Config.AppConfig;
import Fast.Const.SinaWeiBo;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DownLoadHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.UtilHelper2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

// 新浪微博
public class SinaWeibo {
    private static final String TAG = "SinaWeibo - Share";
    private static SinaWeibo instance = null;// 单例本类实例化对象
    /**
     * Static, so a listener set through any instance also serves every later instance that
     * getInstance builds.
     */
    private static D3ShareListener _d3ShareListener = null;// 接口实例对象
    private static D3Platform _d3Platform = D3Platform.SinaWeiBo;// 第三方的枚举
    private final Context mContext;
    private final SinaWeiBo mSinaWeiBo;

    /**
     * Registers the app with the Weibo client using the configured app key. The context is kept
     * for the download folder, the dialogs and as the Activity that sends the request.
     */
    private SinaWeibo(Context context) {
        mContext = context;
        mSinaWeiBo = AppConfig.get(context).SinaWeiBo;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,mSinaWeiBo.getApp_KEY());
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
    }

    /**
     * Each call constructs and registers a new instance, replacing the stored one.
     */
    public static SinaWeibo getInstance(Context context) {
        instance = new SinaWeibo(context);
        return instance;
    }

    public void setD3ShareListener(D3ShareListener d3ShareListener){
        _d3ShareListener = d3ShareListener;
    }

    // 获取图片对象
    private void getImageObj(String pic_url) {
        // An empty picture url sends the text-only message at once, without starting a download or
        // showing a dialog.
        if (!pic_url.isEmpty()) {
            Log.i(TAG, "正在下载图片");
            cache_download(pic_url);
        } else {
            doShareFinish();
        }
    }

    // 缓存下载图片
    private void cache_download(String url) {
        UtilHelper2.showProgrssDialog(mContext, "");

        // The picture is saved in a download folder under the app's current directory, with a file
        // name derived from the url by FileHelper.
        String dic = AppConfig.get(mContext).getCurrAppDir() + "/download";
        FileHelper.MkDirs(dic);
        String fileName = FileHelper.getUrlToFileName(url);
        DownLoadHelper.getInstance().downLoadFile(url, dic, fileName, new DownLoadHelper.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProcess(int downSize, int fileSize) {

            }

            @Override
            public void onSuccess(String loc_file) {
                UtilHelper2.hideProgressDialog();

                // A file that cannot be decoded leaves imageObject unset, so the share still goes
                // out without a picture.
                Bitmap bitmap = BitmapHelper.getBitmap(loc_file);
                if (bitmap != null) {
                    // 设置图片
                    weiboMessage.imageObject = new ImageObject();
                    weiboMessage.imageObject.setImageObject(bitmap);
                }

                doShareFinish();
            }

            // A failed download still sends the share, as text only.
            @Override
            public void onFail() {
                UtilHelper2.hideProgressDialog();
                doShareFinish();
            }

            // Cancelling only hides the progress dialog; no request is sent.
            @Override
            public void onCancel() {
                UtilHelper2.hideProgressDialog();
            }
        });
    }

    /**
     * Builds the link card: identify gets a fresh GUID, and defaultText repeats the title.
     */
    private WebpageObject getWebpageObj(String url, String title, String description) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;

        // A null or empty url leaves actionUrl unset instead of assigning an empty value.
        if (url != null && !"".equals(url)) {
            mediaObject.actionUrl = url;
        }

        mediaObject.defaultText = title;
        return mediaObject;
    }

    private WeiboMultiMessage weiboMessage;// 构建消息体

    public void doShare(String url, String title, String description, String pic_url){
        // The message is replaced first because both the image step and doShareFinish read this
        // field.
        weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
        weiboMessage.mediaObject = getWebpageObj(url, title, description);
        getImageObj(pic_url);
    }

    /*第三方应用发送请求消息到微博，唤起微博分享界面。*/

    private void doShareFinish() {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, so two requests share an
        // id only if they are built in the same millisecond.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // The app key, redirect url and SCOPE are packed into AuthInfo and passed with the token
        // on every send.
        AuthInfo authInfo = new AuthInfo(mContext, mSinaWeiBo.getApp_KEY(),mSinaWeiBo.getRedirect_URL(), SCOPE);
        // When no saved token exists, the empty string is sent as the token.
        Oauth2AccessToken accessToken = Fast.D3.OAuth.SinaWeibo.AccessTokenKeeper.readAccessToken(mContext.getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // The context must be an Activity, because the request is sent from it.
        mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo, token, new WeiboAuthListener() { // 第三方应用发送请求消息到微博
            @Override
            public void onWeiboException(WeiboException arg0) {
                // The error text combines the exception's hashCode with its message and its
                // localized message.
                String err = "code:" + arg0.hashCode() + ", msg:" + arg0.getMessage() + ", detail:" + arg0.getLocalizedMessage();
                if(_d3ShareListener != null)
                    _d3ShareListener.onError(_d3Platform, err);
            }

            @Override
            public void onComplete(Bundle bundle) { // 分享的返回信息
                // Saves the token parsed from the returned bundle so the next share can read it.
                // This callback does not notify the share listener; success is reported through
                // onResponse.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                Fast.D3.OAuth.SinaWeibo.AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), newToken);
                Log.d("SinaWeibo - Share - onComplete", "");
                if (newToken != null) {
                    boolean flag = newToken.isSessionValid();
                }
            }

            @Override
            public void onCancel() {
                if(_d3ShareListener != null)
                    _d3ShareListener.onCancel(_d3Platform);
            }
        });
    }

    private IWeiboShareAPI mWeiboShareAPI = null;  // IWeiboShareAPI 接口实例，是与第三方应用和微博客户端交互的接口，用于处理微博请求和回调。来自的SDK提供
    /**
     * A comma-separated scope string placed into AuthInfo for each send.
     */
    private final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"; // Email、关注信息读取和发私信等高级权限

    /**
     * ERR_OK maps to onComplete, ERR_CANCEL to onCancel, and ERR_FAIL to onError with the SDK
     * message. Any other code is ignored, and nothing happens when no listener is set.
     */
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:// 分享成功
                if(_d3ShareListener != null)
                    _d3ShareListener.onComplete(_d3Platform);
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:// 取消分享
                if(_d3ShareListener != null)
                    _d3ShareListener.onCancel(_d3Platform);
                break;
            case WBConstants.ErrorCode.ERR_FAIL:// 分享失败
                if(_d3ShareListener != null)
                    _d3ShareListener.onError(_d3Platform, baseResp.errMsg);
                break;
        }
    }
}
