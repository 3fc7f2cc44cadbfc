/*
 * Thin wrappers over the platform for density conversion, display metrics, the external storage
 * root, and starting the package installer for an APK file.
 */
package Fast.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;

/**
 * 手机屏幕、存储和安装
 */
public class MobileHelper {

	/**
	 * dp转px
	 */
	public static float dip2px(Context context, float dp) {
		// Uses the display density of the context's resources: on a screen with density 3.0, 16 dp
		// gives 48 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * SD卡根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 安装APK
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start an activity from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
