/*
 * Wraps one list row so BaseView lookups run against it, and keeps the row reachable.
 */
package Fast.Adapter;

import Fast.Activity.BaseView;

import android.content.Context;
import android.view.View;

/**
 * 列表项视图：在项视图内按id或tag取控件
 */
public class ViewHolder extends BaseView {
	public View convertView;

	public ViewHolder(Context context, View view) {
		super(context, view);
		convertView = view;
	}
}
