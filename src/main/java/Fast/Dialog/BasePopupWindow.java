/*
 * Builds a PopupWindow from an inflated layout. The popup is focusable and accepts outside
 * touches, and the width and height go straight to the PopupWindow constructor. Like the dialog
 * wrapper, init then builds the view and font helpers and calls the _OnInit hook, which subclasses
 * override. Placement is chosen only at show time: at a gravity position inside a parent view, or
 * as a drop-down under an anchor. No cancel or dismiss listener is registered, so closing happens
 * through hide or the popup's own outside-touch handling.
 */
package Fast.Dialog;

import Fast.Activity.BaseFont;
import Fast.Activity.BaseView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow{

    public BaseView __;
    public Context currContext;
    public View currView;
    private PopupWindow mWindow = null;
    private WindowType currWindowType = WindowType.None;

    public BasePopupWindow(Context context ,int windowID ,int windowWidth ,int windowHeight){
        //WRAP_CONTENT -2
        //MATCH_PARENT -1
        init(context ,windowID ,windowWidth ,windowHeight ,-1);
    }

    public BasePopupWindow(Context context ,int windowID ,int windowWidth ,int windowHeight ,int animationStyle){
        //WRAP_CONTENT -2
        //MATCH_PARENT -1
        init(context ,windowID ,windowWidth ,windowHeight ,animationStyle);
    }

    /**
     * Uses the same preset mapping as the dialog. FullScreen gives -1/-1, MaxWidth -1/-2 and
     * MaxHeight -2/-1; anything else keeps -2/-2.
     */
    public BasePopupWindow(Context context ,int windowID ,WindowType windowType){
        int windowWidth = -2;
        int windowHeight = -2;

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

    public BasePopupWindow(Context context ,int windowID){
        this(context ,windowID ,WindowType.None);
    }

    private void init(Context context ,int windowID ,int windowWidth ,int windowHeight ,int animationStyle) {
        currContext = context;
        //初始化View
        currView = LayoutInflater.from(context).inflate(windowID, null);

        // Sizes are passed as given, so -1 and -2 act as match-parent and wrap-content.
        mWindow = new PopupWindow(currView ,windowWidth ,windowHeight);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.update();

        //设置对话框背景为透明
        mWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        mWindow.setAnimationStyle(animationStyle);

        //初始化view对象
        __ = new BaseView(context, currView);

        //初始化字体
        BaseFont baseFont = new BaseFont(context ,currView);
        baseFont.initSystemFont(); //初始化整个字体

        //初始化
        _OnInit();
    }

    /**
     * Hook run once at the end of init, after currView and __ are set; it is empty here.
     */
    public void _OnInit(){

    }

    /**
     * 获取窗口高度
     */
    public int getHeight(){
        // Returns the size given at construction, which may be -1 or -2 rather than a measured
        // size.
        return mWindow.getHeight();
    }

    /**
     * 获取窗口宽度
     */
    public int getWidth(){
        return mWindow.getWidth();
    }

    /**
     * 在底部显示窗口
     */
    public void show(){
        if(mWindow != null){
            // Requires currContext to be an Activity, since the cast throws otherwise. The popup
            // attaches to that Activity's decor view at the bottom edge with no offset.
            mWindow.showAtLocation(((Activity)currContext).getWindow().getDecorView() ,Gravity.BOTTOM ,0 ,0);
        }
    }

    /**
     * 显示窗口 with Gravity
     */
    public void show(View viewParent ,int gravity){
        if(mWindow != null){
            mWindow.showAtLocation(viewParent ,gravity ,0 ,0);
        }
    }

    /**
     * x and y are offsets measured from the edge chosen by gravity inside viewParent's window.
     */
    public void show(View viewParent ,int gravity ,int x ,int y){
        if(mWindow != null){
            mWindow.showAtLocation(viewParent ,gravity ,x ,y);
        }
    }

    public void showAsDropDown(View anchor){
        if(mWindow != null){
            mWindow.showAsDropDown(anchor);
        }
    }

    /**
     * xoff and yoff shift the popup from its default position just below the anchor's lower-left
     * corner.
     */
    public void showAsDropDown(View anchor ,int xoff ,int yoff){
        if(mWindow != null){
            mWindow.showAsDropDown(anchor ,xoff ,yoff);
        }
    }

    public void hide(){
        if(mWindow != null){
            mWindow.dismiss();
        }
    }
}
