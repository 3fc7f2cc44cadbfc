/*
 * Abstract Fragment base that inflates the layout id given to its constructor, builds the shared
 * helpers and applies the configured font in onCreateView, then calls _OnInit about half a second
 * later on the main thread. Subclasses see _OnCreate first, then the delayed _OnInit with the
 * inflated view. After that, _OnResume runs on each resume once the view has been built.
 * isHasInitOnce records that onCreateView has run and guards both the delayed _OnInit and the
 * resume work. getScrollableView reports no scrollable view unless a subclass overrides it.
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
import Fast.View.MyScrollableHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragmentV1 extends Fragment implements MyScrollableHelper.ScrollableContainer {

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
    public BaseView __ = null;
    /**
     * 延迟时间
     */
    public final int _delayed_time = 500;
    /**
     * 当前Fragment布局ID
     */
    private final int layout_id;

    /**
     * Init函数是否已经执行过
     */
    public boolean isHasInitOnce = false;

    // endregion

    /**
     * Fragment基类
     *
     * @param layoutId
     */
    public BaseFragmentV1(int layoutId) {
        // The layout id is fixed at construction and inflated each time onCreateView runs.
        this.layout_id = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        currContext = getActivity();
        // The layout is inflated without a parent, and the resulting view becomes the fragment's
        // root for the helpers, font binding and BaseView below.
        currView = inflater.inflate(layout_id, null);

        // _OnCreate runs before the helpers are built. On the first call, viewBinding,
        // imageHelper, httpHelper, resourceHelper and the BaseView field are still null there;
        // only currContext and currView are ready.
        _OnCreate();

        viewBinding = new ModelBinding(currContext);
        imageHelper = new ImageHelper(currContext);
        httpHelper = new Connect(currContext);
        resourceHelper = new ResourceHelper(currContext);
        __ = new BaseView(currContext, currView);
        // 设置字体
        BaseFont baseFont = new BaseFont(currContext, currView);
        baseFont.initSystemFont();

        register();

        // 标记初始化完成
        isHasInitOnce = true;

        // The flag is set before scheduling so that the delayed check passes. _OnInit itself runs
        // only after currView has been returned and attached.
        onInit();

        return currView;
    }

    @Override
    public View getScrollableView() {
        // Returns no scrollable view by default; a subclass that holds one returns it here.
        return null;
    }

    /**
     * The Handler is created on the thread that runs onCreateView, the main thread, so _OnInit
     * runs there too. The Runnable posted with a 500 ms delay only sends an empty message, and
     * handleMessage does the work.
     */
    private final void onInit() {
        // 延迟执行OnInit
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A fragment already removed or detached is not initialised.
                if (isHasInitOnce && isAdded()) {
                    _OnInit(currView);
                }
            }
        };

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, _delayed_time);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before onCreateView has run, currContext is null, so registration and _OnResume wait for
        // the flag. The first resume usually comes within the 500 ms delay, so _OnResume can run
        // before _OnInit.
        if (isHasInitOnce) {
            register();
            _OnResume();
        }
    }

    // region 自定义方法

    @SuppressWarnings("deprecation")
    private void register() {
        // Passes the hosting activity to the static helpers and re-reads the screen size in raw
        // pixels, both on view creation and on every later resume.
        AppHelper.registerActivity(currContext);
        AlertHelper.register(currContext);
        UtilHelper2.register(currContext);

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
        intent.setClass(currContext, clss);
        // Goes through Fragment.startActivity, which needs the fragment to be attached to an
        // activity at the moment of the call.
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
     * Fragment初始化
     */
    public abstract void _OnCreate();

    /**
     * 系统初始化
     */
    public abstract void _OnInit(View currView);


    /**
     * 进入或重新进入到当前Fragment时执行此方法
     */
    public abstract void _OnResume();

    /**
     * 刷新
     */
    public abstract void _OnRefresh();

    // endregion
}
