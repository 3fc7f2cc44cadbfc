/*
 * Looks up a drawable's resource id by name in the app's own package, giving 0 when no drawable
 * has that name.
 */
package Fast.Helper;

import android.content.Context;

/**
 * 按名称取资源
 */
public class ResourceHelper {
	private final Context mContext;

	public ResourceHelper(Context context) {
		mContext = context;
	}

	/**
	 * drawable的资源id，没有时为0
	 */
	public int getDrawableId(String name) {
		return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
	}
}
