/*
 * Drives a bottom share panel: the caller sets the url, title, description and image url, calls
 * show, and each tapped entry either passes those four values to the QQ, WeiXin or SinaWeibo
 * sharer, copies the url to the clipboard, or closes the panel with a fade-out. One FrmManager is
 * kept for the latest context, and building it also asks each sharer class for an instance made
 * with that context. The listener given to setD3ShareListener is handed to all three sharers.
 * WeiXin and SinaWeibo keep it in a static field, so their later instances still report to it.
 */
package Fast.D3.Share;

import Fast.D3.D3ShareListener;
import Fast.Dialog.BasePopupWindow;
import Fast.Dialog.WindowType;
import Fast.Helper.EffectsHelper;
import Fast.Helper.UtilHelper2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.beltadex.R;

public class FrmManager implements View.OnClickListener {
    /**
     * Replaced whenever getInstance receives a different context, so it always follows the most
     * recent caller.
     */
    private static FrmManager instance = null;// 单例本类实例化对象
    public WeiXin mWeiXin = null;
    public SinaWeibo mSinaWeibo = null;
    public QQ mQQ = null;
    private Context mContext;
    private final BasePopupWindow mPpw;
    /**
     * All four share fields start empty and keep their last value across shares until a setter
     * changes them. If setUrl is never called, the url shared or copied is the empty string.
     */
    private String mUrl = "";
    private String mTitle = "";
    private String mDescription = "";
    private String mImageUrl = "";

    /**
     * The sharers are fetched here, so a new context also gets sharers built with that context.
     * The Weibo sharer later casts that context to Activity.
     */
    private FrmManager(Context context){
        // 获取上下文对象
        this.mContext = context;

        // QQ
        mQQ = QQ.getInstance(this.mContext);

        // 微信
        mWeiXin = WeiXin.getInstance(this.mContext);

        // 新浪微博
        mSinaWeibo = SinaWeibo.getInstance(this.mContext);

        // 弹窗
        mPpw = new BasePopupWindow(context, R.layout.fast_d3_share_frmmanger, WindowType.FullScreen);
    }

    /**
     * Passes one listener to all three sharers, so share results from every platform arrive at the
     * same callback object.
     */
    public void setD3ShareListener(D3ShareListener d3ShareListener){
        mQQ.setD3ShareListener(d3ShareListener);
        mWeiXin.setD3ShareListener(d3ShareListener);
        mSinaWeibo.setD3ShareListener(d3ShareListener);
    }

    /**
     * One instance is kept for the most recent context. A call with another context builds a new
     * one, so the panel and the three sharers belong to the Activity that shares.
     */
    public static FrmManager getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new FrmManager(context);
        }
        // 获取上下文对象
        instance.mContext = context;
        return instance;
    }

    public void setUrl(String url){
        this.mUrl = url;
    }
    public void setTitle(String title){
        this.mTitle = title;
    }
    public void setDescription(String description){
        this.mDescription = description;
    }
    public void setImageUrl(String imageUrl){
        this.mImageUrl = imageUrl;
    }

    public void show(){
        // The context must be an Activity: the panel is anchored at the bottom of its window's
        // decor view, and any other context throws ClassCastException here.
        mPpw.show(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM);

        // 注册事件
        mPpw.__.get("QQ好友").setOnClickListener(this);
        // The listeners are registered again on every show, after the panel is displayed. onClick
        // tells the entries apart by each view's tag, so an entry's tag must equal the string used
        // for it here.
        mPpw.__.get("QQ空间").setOnClickListener(this);
        mPpw.__.get("微信好友").setOnClickListener(this);
        mPpw.__.get("微信朋友圈").setOnClickListener(this);
        mPpw.__.get("新浪微博").setOnClickListener(this);
        mPpw.__.get("复制链接").setOnClickListener(this);
        mPpw.__.get("取消").setOnClickListener(this);
        mPpw.__.get("其他").setOnClickListener(this);

        // 淡入
        Animation showAnimation = EffectsHelper.getAnimation(mContext, R.anim.fast_helper_photohelper_show);
        // Starts the fade-in on the panel body and makes it visible. exitPopup reverses this with
        // the hide animation.
        mPpw.__.get("界面").startAnimation(showAnimation);
        mPpw.__.get("界面").setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void copy(String content) {
        // SDK_INT above HONEYCOMB (API 11), that is 12 and later, uses ClipboardManager with a
        // plain-text ClipData. Older releases fall back to the deprecated text clipboard.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("newPlainTextLabel", content);
            clipboard.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored. The checks are separate ifs, but the tags are distinct,
        // so at most one branch runs. A sharer field that is null skips its branch without any
        // message.
        Object tag =  v.getTag();
        if (tag != null) {
            if (tag.equals("QQ好友") && mQQ != null) {
                UtilHelper2.showToast(mContext, "正在分享到"+tag);
                mQQ.doShare(QQ.ShareType.QQ, mUrl, mTitle, mDescription, mImageUrl);
            }
            if (tag.equals("QQ空间") && mQQ != null) {
                UtilHelper2.showToast(mContext, "正在分享到"+tag);
                mQQ.doShare(QQ.ShareType.Qzone, mUrl, mTitle, mDescription, mImageUrl);
            }
            if (tag.equals("微信好友") && mWeiXin != null) {
                UtilHelper2.showToast(mContext, "正在分享到"+tag);
                mWeiXin.doShare(WeiXin.ShareType.HaoYou, mUrl, mTitle, mDescription, mImageUrl);
            }
            if (tag.equals("微信朋友圈") && mWeiXin != null) {
                UtilHelper2.showToast(mContext, "正在分享到"+tag);
                mWeiXin.doShare(WeiXin.ShareType.PengYouQuan, mUrl, mTitle, mDescription, mImageUrl);
            }
            if (tag.equals("新浪微博") && mSinaWeibo != null) {
                UtilHelper2.showToast(mContext, "正在分享到"+tag);
                mSinaWeibo.doShare(mUrl, mTitle, mDescription, mImageUrl);
            }
            // Copies whatever mUrl holds and always shows the success toast.
            if (tag.equals("复制链接")) {
                copy(mUrl);
                UtilHelper2.showToast(mContext, "复制链接成功");
            }

            // The cancel entry and the other entry both just close the panel; the share entries
            // leave it open.
            if (tag.equals("取消") || tag.equals("其他")) {
                exitPopup();
            }
        }
    }

    public void exitPopup() {
        // Plays the hide animation on the panel body and dismisses the window only once the
        // animation has ended.
        Animation showAnimation = EffectsHelper.getAnimation(mContext, R.anim.fast_helper_photohelper_hide);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hide is posted to this thread's looper, so the window is dismissed after
                // onAnimationEnd has returned rather than inside the animation callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mPpw.hide();
                    }
                });
            }
        });
        mPpw.__.get("界面").startAnimation(showAnimation);
        mPpw.__.get("界面").setVisibility(View.GONE);
    }
}
