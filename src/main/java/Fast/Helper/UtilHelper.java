/*
 * Offers static shortcuts to the toast and waiting-dialog helpers it inherits; the overloads
 * without a context use the shared context set by UtilHelper2.register, so that call must come
 * first.
 */
package Fast.Helper;

import android.content.Context;

//Toast信息显示输出
public class UtilHelper extends UtilHelper2 {

    public static void MessageShow(String Message) {
        showToast(mContext, Message);
    }

    public static void MessageShow(Context context, String Message) {
        showToast(context, Message);
    }

    public static void MessageShowPro(String Message) {
        showProgrssDialog(mContext, Message);
    }

    public static void MessageShowPro(Context context, String Message) {
        showProgrssDialog(context, Message);
    }

    public static void MessageShowProHide() {
        hideProgressDialog();
    }
}
