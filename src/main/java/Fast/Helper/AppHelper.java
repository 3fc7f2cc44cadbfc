/*
 * Keeps a static list of live Activities so the whole app can be closed at once, and reads the
 * package version name. Both list methods are synchronized on the class, so registration and exit
 * never interleave.
 */
package Fast.Helper;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理
 */
public class AppHelper {
	private static final List<Activity> mActivitys = new ArrayList<Activity>();

	/**
	 * 登记当前Activity（重复登记只记一次，已结束的移出）
	 */
	public static synchronized void registerActivity(Context context) {
		// The loop walks backwards so that removing an index does not skip the next entry.
		// Finished or destroyed Activities are pruned on every registration.
		for (int i = mActivitys.size() - 1; i >= 0; i--) {
			if (mActivitys.get(i).isFinishing() || mActivitys.get(i).isDestroyed())
				mActivitys.remove(i);
		}
		if (context instanceof Activity && !mActivitys.contains(context))
			mActivitys.add((Activity) context);
	}

	/**
	 * 结束所有登记的Activity，退出程序
	 */
	public static synchronized void exitActivity(Activity activity) {
		for (Activity a : mActivitys) {
			if (!a.isFinishing())
				a.finish();
		}
		mActivitys.clear();
		// The caller is finished even if it was never registered.
		activity.finish();
	}

	/**
	 * 当前版本名称
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
