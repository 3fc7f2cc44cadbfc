/*
 * Offers a bottom popup menu for getting an image by camera, gallery pick or handwriting pad, and
 * reports the chosen file path through OnPhotoListener. getInstance keeps one shared helper per
 * context. doPhotoDialog shows the menu, onClick routes each button by its tag to doTakePhoto,
 * doPickPhotoFromGallery or doWritePad, and exitPopup animates the menu away. Camera and gallery
 * results arrive only when the host Activity forwards its onActivityResult here, matched by the
 * request codes. The listener and the camera path are static, so they persist when getInstance
 * builds a new helper for a different context.
 */
package Fast.Helper;

import Fast.Config.AppConfig;
import Fast.Dialog.BasePopupWindow;
import Fast.Dialog.MyWritePadDialog;
import Fast.Dialog.WindowType;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.beltadex.R;

import java.io.File;

/***
 * 多种相片获取方式
 */
public class PhotoHelper implements View.OnClickListener {

    /** 日志标签 */
    private static final String TAG = "PhotoHelper";
    /** 拍照 */
    public static final int CAMERA_WITH_DATA = 3023;
    /** 相册 */
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    /** 手写板 */
    public static final int PHOTO_BOARD_DATA = 3024;

    /** 相片获取监听 */
    public interface OnPhotoListener {
        /** 相片获取事件 */
        public abstract void onSelected(String filePath);
    }

    /**
     * Min shows the menu without the handwriting-pad button; Full shows it, as applied in
     * doPhotoDialog.
     */
    public enum PhotoType {
        Min, Full
    }

    /***
     *  回调对像
     */
    private static OnPhotoListener _OnPhotoListener;
    /** 本类实例 */
    private static PhotoHelper instance = null;

    /***
     *  获得 本类实例
     * @param context
     * @return
     */
    public static PhotoHelper getInstance(Context context) {
        // A new helper, with its own popup, is built whenever the context differs, because the
        // popup and the Activity casts are bound to that context; the same context gets the cached
        // helper back.
        if (instance == null || instance.context != context) {
            instance = new PhotoHelper(context);
        }

        instance.context = context;
        return instance;
    }

    /***
     * 构造函数
     */
    private PhotoHelper(Context context) {
        this.context = context;

        popupWindow = new BasePopupWindow(this.context, R.layout.fast_helper_photohelper,
                WindowType.FullScreen);

        // The popup view must be focusable, also in touch mode, or the key listener below would
        // never receive the back key.
        popupWindow.currView.setFocusable(true);
        popupWindow.currView.setFocusableInTouchMode(true);
        popupWindow.currView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup with its hide animation and consumes the event; every
                // other key passes through unhandled.
                boolean bRet = false;
                //捕获返回事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 退出
                    exitPopup();
                    bRet = true;
                }
                return bRet;
            }
        });
    }

    /***
     *  全局 上下文
     */
    private Context context;
    /***
     *  相片对话框
     */
    private BasePopupWindow popupWindow;
    /***
     * 相片对话框类型
     */
    private PhotoType mPhotoType = PhotoType.Min;
    /***
     *  照相路径
     */
    private static String filePath = "";

    /***
     *  设置相片对话框类型
     * @param photoType
     */
    public void setPhotoType(PhotoType photoType) {
        mPhotoType = photoType;
    }

    /***
     *  显示相片对话框
     * @param OnPhotoListener
     */
    public void doPhotoDialog(OnPhotoListener OnPhotoListener) {
        // The listener is stored before the menu shows so that onClick can pass it on to whichever
        // source the user picks.
        _OnPhotoListener = OnPhotoListener;

        popupWindow.show(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM);
        // Buttons are looked up by tag name in the popup's map and all share this class as click
        // handler; onClick tells them apart by the same tags.
        popupWindow.__.get("拍照").setOnClickListener(this);
        popupWindow.__.get("从相册选择").setOnClickListener(this);
        popupWindow.__.get("手写板").setOnClickListener(this);
        popupWindow.__.get("取消").setOnClickListener(this);
        popupWindow.__.get("其他").setOnClickListener(this);

        // In Min mode the pad button is hidden, so the gallery button becomes the last one and
        // takes the bottom background; in Full mode it sits in the middle with the pad button
        // below.
        switch (mPhotoType) {
            case Min:
                popupWindow.__.get("从相册选择").setBackgroundResource(R.drawable.fast_helper_photohelper__btn_bottom);
                popupWindow.__.get("手写板").setVisibility(View.GONE);
                break;
            case Full:
                popupWindow.__.get("从相册选择").setBackgroundResource(R.drawable.fast_helper_photohelper__btn_mid);
                popupWindow.__.get("手写板").setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }


        // The inner panel is animated in and made visible only after the popup window itself is
        // shown.
        Animation animation = EffectsHelper.getAnimation(context, R.anim.fast_helper_photohelper_show);
        popupWindow.__.get("界面").startAnimation(animation);
        popupWindow.__.get("界面").setVisibility(View.VISIBLE);
    }

    /***
     *  拍照
     * @param OnPhotoListener
     */
    public void doTakePhoto(OnPhotoListener OnPhotoListener) {
        _OnPhotoListener = OnPhotoListener;

        try {
            // The target path is fixed before the camera starts and kept in the static field,
            // because the camera writes the photo to this file via EXTRA_OUTPUT and
            // onActivityResult later reports the same path: camera directory, a slash, a random
            // name and ".jpg".
            filePath = AppConfig.get(context).getCurrCameraDir() + "/"
                    + FileHelper.getRndName() + ".jpg";
            // 启动拍摄页面

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
            ((Activity) context).startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            // Shown when no app handles the capture intent; the listener is not called.
            UtilHelper2.showToast(context, "从照相机获取图片失败");
        }
    }

    /***
     * 从相册选择照片
     * @param OnPhotoListener
     */
    public void doPickPhotoFromGallery(OnPhotoListener OnPhotoListener) {
        _OnPhotoListener = OnPhotoListener;
        try {
            //打开文件目录选中照片
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // Limits the pick to external image content, so the returned URI is one that
            // onActivityResult converts to a file path.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            ((Activity) context).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            UtilHelper2.showToast(context, "从相册中去获取图片失败");
        }
    }

    /**
     * 手写板
     *
     * @param OnPhotoListener
     */
    public void doWritePad(OnPhotoListener OnPhotoListener) {
        _OnPhotoListener = OnPhotoListener;

        MyWritePadDialog mTabletDialog = new MyWritePadDialog(context,
                new MyWritePadDialog.WritePadListener() {
                    @Override
                    public void finish(String filePath) {
                        // Reads the static listener at the moment the pad finishes, so a listener
                        // set by a later call receives this result.
                        _OnPhotoListener.onSelected(filePath);
                    }
                });

        mTabletDialog.show();
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = (Activity) context;
        // Cancelled or failed results are ignored without calling the listener.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA://相册路径
                    //获取解析器
                    ((Activity) context).getContentResolver();
                    //获得图片的uri
                    Uri originalUri = data.getData();
                    // A null URI is ignored silently; a URI that resolves to an empty path shows a
                    // toast instead of calling back.
                    if (originalUri != null) {
                        try {
                            // 获取相片的文件路径
                            filePath = FileHelper.getUriFilePath(context, originalUri);

                            if (!filePath.isEmpty()) {
                                if (_OnPhotoListener != null) _OnPhotoListener.onSelected(filePath);
                            } else
                                UtilHelper2.showToast(context, "从相册中去获取图片失败:" + filePath);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case CAMERA_WITH_DATA://照相机程序返回
                    // Uses the path stored by doTakePhoto before the camera started; the camera
                    // hands back no path here, only the file it wrote.
                    if (!filePath.isEmpty()) {
                        if (_OnPhotoListener != null) _OnPhotoListener.onSelected(filePath);
                    } else
                        UtilHelper2.showToast(context, "从照相机获取图片失败:" + filePath);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the view's tag and passes on the listener stored by doPhotoDialog; any
        // other tag, such as 取消 or 其他, closes the popup.
        if (v.getTag().equals("拍照")) {
            doTakePhoto(_OnPhotoListener);
        } else if (v.getTag().equals("从相册选择")) {
            doPickPhotoFromGallery(_OnPhotoListener);
        } else if (v.getTag().equals("手写板")) {
            doWritePad(_OnPhotoListener);
        } else {
            exitPopup();
        }
    }

    public void exitPopup() {
        // Hiding takes two stages: the panel animates out and goes GONE at once, and the popup
        // window itself is hidden only when the animation ends.
        final Animation anim = EffectsHelper.getAnimation(context, R.anim.fast_helper_photohelper_hide);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted rather than called directly, so the window is hidden after the animation
                // callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.hide();
                    }
                });
            }
        });
        popupWindow.__.get("界面").startAnimation(anim);
        popupWindow.__.get("界面").setVisibility(View.GONE);

    }
}
