/*
 * Abstract base for title-less FragmentActivity screens. onCreate builds the shared helpers around
 * this activity, registers it with the static helper classes, records the screen size and then
 * hands control to the subclass through _OnInit. Subclasses receive _OnActivityResult and
 * _OnResume after the base-class work in onActivityResult and onResume. setContentView also
 * applies the configured font to the inflated layout. onKeyDown can turn the back key into a
 * two-press exit once setDbclickExitApp(true) has been called.
 */
package Fast.Activity;

import Fast.Helper.AlertHelper;
import Fast.Helper.AppHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.ResourceHelper;
import Fast.Helper.UtilHelper2;
import Fast.Http.Connect;
import Fast.Utils.ModelBinding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    // region 成员变量

    /**
     * 上下文Context
     */
    public Context currContext;
    /**
     * 当前View
     */
    public View currView;
    /**
     * 图片缓存
     */
    public ImageHelper imageHelper;
    /**
     * HTTP请求
     */
    public Connect httpHelper;
    /**
     * 资源帮助类
     */
    public ResourceHelper resourceHelper;
    /**
     * 声明变量双击退出函数
     */
    private long exitTime = 0;
    /**
     * 设置是否双击退出程序
     */
    private boolean DbclickExit = false;
    /**
     * 屏幕宽
     */
    public int _screenWitdh = 0;
    /**
     * 屏幕高
     */
    public int _screenHeight = 0;
    /**
     * 视图模型绑定
     */
    public ModelBinding viewBinding;
    /**
     * 当前视图
     */
    public BaseView __;

    // endregion


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 请求窗口无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested ahead of super.onCreate and of any content, because
        // window features must be requested before the content view exists.
        super.onCreate(savedInstanceState);

        // The decor view covers the whole window, so lookups through the BaseView built below
        // search the entire window, not only the layout given to setContentView.
        currView = getWindow().getDecorView();
        currContext = this;
        viewBinding = new ModelBinding(currContext);
        imageHelper = new ImageHelper(currContext);
        httpHelper = new Connect(currContext);
        resourceHelper = new ResourceHelper(currContext);
        __ = new BaseView(currContext, currView);

        // Registration runs before _OnInit so that subclass initialisation already sees
        // _screenWitdh and _screenHeight filled in; onResume repeats it.
        register();

        // 执行Activity初始化函数
        _OnInit();
    }

    /**
     * 设置View并绑定系统字体
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Only the content frame is handed to BaseFont, so views added to it after this call keep
        // their own typeface.
        ViewGroup v = (ViewGroup) getWindow().getDecorView().findViewById(
                android.R.id.content);
        BaseFont baseFont = new BaseFont(currContext, v);
        // 绑定系统字体
        baseFont.initSystemFont();
    }

    /**
     * 设置是否双击退出程序
     *
     * @param dbclickExit
     */
    public void setDbclickExitApp(boolean dbclickExit) {
        DbclickExit = dbclickExit;
    }

    /**
     * 重写onKeyDown当双击DbclickExit为true时按两次后退键退出程序，否则执行默认处理。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // 双击退出功能
        if (DbclickExit && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Worked example: with exitTime at 0, a press at 10,000 ms differs by 10,000 > 2,000,
            // so the toast shows and exitTime becomes 10,000. A second press at 11,500 differs by
            // 1,500 and exits. A press at 12,500 instead would differ by 2,500 and restart the
            // cycle. Both branches return true, so the back key is consumed either way.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UtilHelper2.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                AppHelper.exitActivity(this);
                result = true;
            }
        } else {
            // Any other key, or the back key while the two-press exit is off, gets the default
            // FragmentActivity handling and returns its result.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The subclass hook receives every result whatever its request code, so filtering by
        // requestCode and resultCode is left to the subclass.
        _OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on each resume passes the foreground activity to the static helpers
        // once more and re-reads the display metrics, so the screen fields are current when
        // _OnResume runs.
        register();
        _OnResume();
    }

    // region 自定义方法

    @SuppressWarnings("deprecation")
    private void register() {
        AppHelper.registerActivity(currContext);
        AlertHelper.register(currContext);
        UtilHelper2.register(currContext);

        // The width and height are stored as raw pixel counts from DisplayMetrics, with no density
        // scaling.
        DisplayMetrics dm = MobileHelper.getDisplayMetrics(currContext);
        _screenWitdh = dm.widthPixels;
        _screenHeight = dm.heightPixels;
    }

    /**
     * 显示提示
     *
     * @param message
     */
    protected void showToast(String message) {
        UtilHelper2.showToast(message);
    }

    /**
     * 显示提示
     *
     * @param context
     * @param message
     */
    protected void showToast(Context context, String message) {
        UtilHelper2.showToast(context, message);
    }

    /**
     * 显示进度条
     *
     * @param message
     */
    protected void showProgrssDialog(String message) {
        UtilHelper2.showProgrssDialog(message);
    }

    /**
     * 显示进度条
     *
     * @param context
     * @param message
     */
    protected void showProgrssDialog(Context context, String message) {
        UtilHelper2.showProgrssDialog(context, message);
    }

    /**
     * 隐藏进度条
     */
    protected void hideProgressDialog() {
        UtilHelper2.hideProgressDialog();
    }

    /**
     * 调试信息提示
     *
     * @param thag
     * @param message
     */
    protected void showLogDebug(String thag, String message) {
        UtilHelper2.showLogDebug(thag, message);
    }

    /**
     * 调试信息提示
     *
     * @param thag
     * @param message
     */
    protected void showLogError(String thag, String message) {
        UtilHelper2.showLogError(thag, message);
    }

    /**
     * 从当前Activity到目标Activity
     *
     * @param clss
     */
    protected void startActivity(Class<?> clss) {
        Intent intent = new Intent();
        // Builds an explicit intent that targets the given class from this activity; the context
        // overload lets the caller choose which context the intent is built from.
        intent.setClass(currContext, clss);
        startActivity(intent);
    }

    /**
     * 从当前Activity到目标Activity
     *
     * @param context
     * @param clss
     */
    protected void startActivity(Context context, Class<?> clss) {
        Intent intent = new Intent();
        intent.setClass(context, clss);
        startActivity(intent);
    }

    // endregion

    // region 抽象函数

    /**
     * 系统初始化
     */
    protected abstract void _OnInit();

    /**
     * 当使用startActivityForResult跳转回到目标Activity时执行此方法
     */
    protected abstract void _OnActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 进入或重新进入到目标Activity时执行此方法
     */
    protected abstract void _OnResume();

    // endregion
}
