/*
 * Builds and shows a two-button confirmation dialog from a stored title and message. It calls back
 * only when the positive button is pressed. A dialog needs an Activity, so when the constructor
 * gets some other context it uses the context last passed to register, if any.
 */
package Fast.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class AlertHelper {
	//当前界面的上下文
	private static Context mCurrContext = null;

	private final Context mContext;
	private String mTitle = "";
	private String mMessage = "";

	public static void register(Context context) {
		mCurrContext = context;
	}

	public AlertHelper(Context context) {
		// 对话框要依附于界面，非Activity的上下文用当前登记的界面
		mContext = context instanceof Activity || mCurrContext == null ? context : mCurrContext;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * 显示对话框，点确定时回调
	 */
	public void show(final OnClickListener listener) {
		// Title and message default to empty strings. The negative button has no listener, so it
		// only closes the dialog.
		new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null)
							listener.onClick();
					}
				}).setNegativeButton("取消", null).show();
	}

	public interface OnClickListener {
		void onClick();
	}
}
