/*
 * Shares a web page link to WeChat, either to a chat or to the timeline, through the WeChat SDK.
 * doShare checks that the client is installed, fills the msg field and records the target.
 * getImageObj then either sends at once or downloads the picture, shrinks it to a 99 by 99
 * thumbnail and sends from the download callback. doShareFinish picks the scene and a transaction
 * string from shareType. onResp, given the client's reply, reports to the static listener only for
 * replies whose transaction contains "share".
 */
package Fast.D3.Share;

import Fast.Config.AppConfig;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DownLoadHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.UtilHelper2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 微信
public class WeiXin {
    private static final String TAG = "WeiXin - Share";
    private static WeiXin instance = null;// 单例本类实例化对象
    /**
     * Static, so a listener set on any instance keeps serving the new instance that each
     * getInstance call builds.
     */
    private static D3ShareListener _d3ShareListener = null;// 接口实例对象
    private static D3Platform _d3Platform = D3Platform.WeiXin;// 第三方的枚举
    private final Context mContext;
    private final Fast.Const.WeiXin mWeiXin;
    private final IWXAPI wxApi;

    private WeiXin(Context context){
        mContext = context;
        mWeiXin = AppConfig.get(context).WeiXin;
        // The API is created and registered with the configured app id before any share can be
        // sent.
        wxApi = WXAPIFactory.createWXAPI(context, mWeiXin.getApp_ID());
        wxApi.registerApp(mWeiXin.getApp_ID());
    }

    public static WeiXin getInstance(Context context) {
        instance = new WeiXin(context);
        return instance;
    }

    public void setD3ShareListener(D3ShareListener d3ShareListener){
        _d3ShareListener = d3ShareListener;
    }

    // 获取图片对象
    private void getImageObj(String pic_url){
        // An empty picture url sends the link without a thumbnail and without a progress dialog.
        if (!pic_url.isEmpty()) {
            Log.i(TAG,"正在下载图片");
            cache_download(pic_url);
        }else{
            doShareFinish();
        }
    }

    /**
     * Holds the last thumbnail built, which is the same bitmap handed to msg.
     */
    private Bitmap thumb;

    // 缓存下载图片
    private void cache_download(String url){
        UtilHelper2.showProgrssDialog(mContext, "");

        String dic = AppConfig.get(mContext).getCurrAppDir() + "/download";
        FileHelper.MkDirs(dic);
        String fileName = FileHelper.getUrlToFileName(url);
        // On success the file is decoded, and a thumbnail is attached only if decoding works. A
        // failed download still sends without a thumbnail. Cancelling hides the dialog and sends
        // nothing.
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

                Bitmap bitmap = BitmapHelper.getBitmap(loc_file);
                if (bitmap != null) {
                    // 设置图片
                    thumb = createBitmapThumbnail(bitmap);
                    msg.setThumbImage(thumb);
                }

                doShareFinish();
            }

            @Override
            public void onFail() {
                UtilHelper2.hideProgressDialog();
                doShareFinish();
            }

            @Override
            public void onCancel() {
                UtilHelper2.hideProgressDialog();
            }
        });
    }

    /**
     * Both fields are written by doShare and read later by doShareFinish, possibly from the
     * download callback, so calling doShare again before that callback fires changes what gets
     * sent.
     */
    private WXMediaMessage msg;// 微信的分享消息
    private ShareType shareType;// 分享类型 0：好友，1：朋友圈

    public void doShare(ShareType _shareType, String url, String title, String description, String pic_url){
        // Without the client installed, a toast is shown and neither msg nor shareType changes.
        if(!wxApi.isWXAppInstalled()){
            UtilHelper2.showToast(mContext, "请安装微信客户端");
            return;
        }

        shareType = _shareType;

        // 初始化一个 WXWebpageObject 对象
        WXWebpageObject webpage = new WXWebpageObject();
        // A null or empty url leaves webpageUrl unset.
        if (url != null && !"".equals(url)) {
            webpage.webpageUrl = url;
        }

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        msg = new WXMediaMessage(webpage);
        msg.title = title;// 标题
        msg.description = description;// 描述

        getImageObj(pic_url);// 下载图片并且设置
    }

    private void doShareFinish() {
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // HaoYou goes to a chat session and PengYouQuan to the timeline. Both transaction strings
        // contain "share", which onResp checks to recognize replies to these requests.
        switch (shareType) {
            case HaoYou: // 好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.transaction = "share,分享到好友";
                break;
            case PengYouQuan: // 朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.transaction = "share,分享到朋友圈";
                break;
        }

        wxApi.sendReq(req);// 调用api接口，发送数据到微信
    }

    // 创建小图缩略图
    private Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = 99;
        int newHeight = 99;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Each side is scaled independently to 99 pixels, so the aspect ratio is not kept: a 198
        // by 396 bitmap gets factors 0.5 and 0.25 and comes out 99 by 99.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        return newBitMap;
    }

    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {// 是微信分享类型才处理
            // A null transaction becomes empty, so it fails the "share" check and the reply is
            // ignored.
            String tran = resp.transaction == null ? "" : resp.transaction;
            if (tran.indexOf("share") != -1) {// 有分享才处理
                // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED reach the listener; other error
                // codes are dropped.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK://分享成功
                        if (_d3ShareListener != null)
                            _d3ShareListener.onComplete(_d3Platform);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://取消分享
                        if (_d3ShareListener != null)
                            _d3ShareListener.onCancel(_d3Platform);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://授权被拒绝
                        if (_d3ShareListener != null)
                            _d3ShareListener.onError(_d3Platform, resp.errStr);
                        break;
                }
            }
        }
    }

    // 分享类型
    public enum ShareType {
        HaoYou,             // 好友
        PengYouQuan         // 朋友圈
    }
}
