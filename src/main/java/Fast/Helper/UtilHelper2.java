/*
 * Keeps one shared Toast and one shared waiting dialog for the whole app, plus logging and view-ID
 * helpers. register stores the context that the overloads without one use.
 */
package Fast.Helper;

import Fast.Dialog.MySFProgrssDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Date;
import java.util.Random;

//Toast信息显示输出
public class UtilHelper2 {

    /**
     * 输出
     */
    private static Toast mToast = null;
    /**
     * 等待窗口
     */
    private static MySFProgrssDialog mProgrssDialog;
    //定义唯一的上下文
    protected static Context mContext = null;

    public static void register(Context context) {
        mContext = context;
    }

    public static void showToast(String Message) {
        showToast(mContext, Message);
    }


    public static void showToast(Context context, String Message) {
        // The first Toast is created with the context of the first call and then reused with only
        // its text changed, so quick successive messages replace one another instead of queueing.
        if (mToast == null) {
            mToast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(Message);
        }
        mToast.setGravity(Gravity.BOTTOM, 0, 180);

        mToast.show();
    }

    public static void showProgrssDialog(String Message) {
        showProgrssDialog(mContext, Message);
    }

    public static void showProgrssDialog(Context context, String msg) {
        // The dialog is created once and reused until hideProgressDialog clears it; showing again
        // while visible only updates the message.
        if (mProgrssDialog == null) {
            mProgrssDialog = MySFProgrssDialog.createProgrssDialog(context);
        }

        if (mProgrssDialog != null) {
            mProgrssDialog.setMessage(msg);

            if (!mProgrssDialog.isShowing()) {
                mProgrssDialog.show();
            }

            // Back cannot cancel it; if it is cancelled anyway, the listener clears the shared
            // dialog so the next call builds a new one.
            mProgrssDialog.setCancelable(false);
            mProgrssDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    hideProgressDialog();
                }
            });

        }
    }

    /**
     * 隐藏进度条对话框
     */
    public static void hideProgressDialog() {
        if (mProgrssDialog != null) {
            mProgrssDialog.dismiss();
            mProgrssDialog = null;
        }
    }


    //日志调试输出
    public static void showLogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    //日志错误输出
    public static void showLogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 控件ID随机生成
     *
     * @return
     */
    public static int getRndViewId() {
        // Joins minute and second with two random numbers from 0 to 99. Example: 07:45 with 3 and
        // 42 gives "0745342", parsed as 745342; the longest string, "59599999", still fits in an
        // int.
        return Integer.parseInt(
                DateTimeHelper.formatToStr(new Date(), "mmss")
                        + new Random().nextInt(100)
                        + new Random().nextInt(100));
    }
}
