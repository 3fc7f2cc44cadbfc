/*
 * Wraps an Android Dialog built from an inflated layout and fixes its window size, animation and
 * gravity, so subclasses only supply content logic. Every constructor funnels into init. init
 * inflates the layout, sets up a title-less, cancelable dialog, sizes the window, builds the view
 * and font helpers, and calls the _OnInit hook last. _OnInit runs inside the constructor, so a
 * subclass's field initializers are applied only after it returns. Both cancel and dismiss
 * callbacks are routed to hide.
 */
package Fast.Dialog;

import Fast.Activity.BaseFont;
import Fast.Activity.BaseView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog implements Dialog.OnCancelListener, Dialog.OnDismissListener{

    public BaseView __;
    public Context currContext;
    public View currView;
    private Dialog mDialog = null;
    private WindowType currWindowType = WindowType.None;

    public BaseDialog(Context context ,int windowID ,int windowWidth ,int windowHeight){
        //WRAP_CONTENT -2
        //MATCH_PARENT -1
        init(context ,windowID ,windowWidth ,windowHeight ,-1);
    }

    public BaseDialog(Context context ,int windowID ,int windowWidth ,int windowHeight ,int animationStyle){
        //WRAP_CONTENT -2
        //MATCH_PARENT -1
        init(context ,windowID ,windowWidth ,windowHeight ,animationStyle);
    }

    /**
     * Maps a WindowType preset to a size. FullScreen gives -1/-1, MaxWidth gives -1/-2 and
     * MaxHeight gives -2/-1. None, or any other value, keeps -2/-2 on both axes.
     */
    public BaseDialog(Context context ,int windowID ,WindowType windowType){
        int windowWidth = -2;
        int windowHeight = -2;

        // Only this constructor records the preset; the size-based constructors leave
        // currWindowType at None.
        currWindowType = windowType;
        switch (windowType){
            case FullScreen:
                windowWidth = -1;
                windowHeight = -1;
                break;
            case MaxWidth:
                windowWidth = -1;
                windowHeight = -2;
                break;
            case MaxHeight:
                windowWidth = -2;
                windowHeight = -1;
                break;
            default:
                break;
        }

        init(context ,windowID ,windowWidth ,windowHeight ,-1);
    }

    public BaseDialog(Context context ,int windowID){
        this(context ,windowID ,WindowType.None);
    }

    private void init(Context context ,int windowID ,int windowWidth ,int windowHeight ,int animationStyle) {
        currContext = context;
        //初始化View
        currView = LayoutInflater.from(context).inflate(windowID, null);

        mDialog = new Dialog(context);
        // Window features must be requested before setContentView, which is why these calls come
        // before it.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        mDialog.requestWindowFeature(Window.FEATURE_PROGRESS);
        mDialog.setCancelable(true); //可返回
        mDialog.setCanceledOnTouchOutside(true);
        // Registering this object routes both a back-press cancel and any dismiss to hide.
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        mDialog.setContentView(currView);

        Rect rect = new Rect();
        View view = mDialog.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Clears the decor view's default padding so the inflated layout can fill the window size
        // set below.
        mDialog.getWindow().getDecorView().setPadding(0 ,0 ,0 ,0);
        mDialog.getWindow().setWindowAnimations(animationStyle);

        //设置对话框背景为透明
        mDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(null, ""));

        // The size is written through the window attributes after setContentView, so it overrides
        // the dialog theme's default size.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.height = windowHeight;
        lp.width = windowWidth;

        //设置窗口大小
        mDialog.getWindow().setAttributes(lp);

        //初始化view对象
        __ = new BaseView(context, currView);

        //初始化字体
        BaseFont baseFont = new BaseFont(context ,currView);
        baseFont.initSystemFont(); //初始化整个字体

        //初始化
        _OnInit();
    }

    /**
     * Called once, at the end of init, after currView and __ have been assigned. It is empty here,
     * and subclasses override it to find views and wire events.
     */
    public void _OnInit(){

    }

    /**
     * 获取窗口高度
     */
    public int getHeight(){
        // Returns the requested LayoutParams value, so the result can be -1 or -2 rather than a
        // measured pixel size.
        return mDialog.getWindow().getAttributes().height;
    }

    /**
     * 获取窗口宽度
     */
    public int getWidth(){
        return mDialog.getWindow().getAttributes().width;
    }

    /**
     * 显示窗口无Gravity
     */
    public void show(){
        if(mDialog != null){
            mDialog.show();
        }
    }

    /**
     * 显示窗口 with Gravity
     */
    public void show(int gravity){
        if(mDialog != null){
            mDialog.getWindow().setGravity(gravity);
            mDialog.show();
        }
    }

    /**
     * x and y are offsets from the gravity edge. They persist in the window attributes, so later
     * show(gravity) calls keep using them.
     */
    public void show(int gravity ,int x ,int y){
        if(mDialog != null){
            //设置对话框的位置
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.x = x; //新位置X坐标
            lp.y = y; //新位置Y坐标

            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setGravity(gravity);

            mDialog.show();
        }
    }

    public void hide(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        hide();
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        hide();
    }
}
