/*
 * Builds and posts one status-bar notification from settings given beforehand: setIcon and
 * setClassActivity must be called before show, and setWhen is optional. The app's label serves as
 * the title, the layout text and the channel name. Tapping the notification opens the chosen
 * activity and dismisses the notification.
 */
package Fast.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.beltadex.R;

/**
 * 通知栏消息: 显示图标、应用名和时间, 点击打开setClassActivity给的页面
 */
public class NotifyHelper {
	private static final String CHANNEL_ID = "fast_helper_notifyhelper";
	private final Context mContext;
	private int mIcon;
	private Class<?> mClassActivity;
	/**
	 * Defaults to the time this helper was constructed, not the time show runs.
	 */
	private long mWhen = System.currentTimeMillis();

	public NotifyHelper(Context context) {
		mContext = context;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	/**
	 * 点击通知打开的页面
	 */
	public void setClassActivity(Class<?> cls) {
		mClassActivity = cls;
	}

	public void setWhen(long when) {
		mWhen = when;
	}

	/**
	 * 发出通知; 同一页面的通知只留最新一条
	 */
	public void show() {
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence title = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());

		Intent intent = new Intent(mContext, mClassActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
		// alone; that flag lets a later show update a matching pending intent with this intent's
		// data.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		PendingIntent pending = PendingIntent.getActivity(mContext, 0, intent, flags);

		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.fast_helper_notifyhelper);
		views.setImageViewResource(R.id.icon, mIcon);
		views.setTextViewText(R.id.title, title);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Channels exist only from API 26; this channel is created on every show, and the
			// platform accepts an id that already exists.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(mIcon)
				.setWhen(mWhen)
				.setContentTitle(title)
				.setContent(views)
				.setContentIntent(pending)
				.setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= 17) {
			builder.setShowWhen(true);
		}
		// The id is the hash of the activity's class name, so a later notification for the same
		// activity replaces the earlier one.
		manager.notify(mClassActivity.getName().hashCode(), builder.build());
	}
}
