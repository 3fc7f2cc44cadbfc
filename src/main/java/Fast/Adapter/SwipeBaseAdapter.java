/*
 * Base for list adapters whose subclasses make and bind the rows, while getView reuses rows the
 * list hands back.
 */
package Fast.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * V1Adapter whose rows are built by the subclass: generateView makes a row when there is none to
 * recycle, fillValues binds it.
 */
public abstract class SwipeBaseAdapter<T> extends V1Adapter<T> {

	public SwipeBaseAdapter(Context context, int item_layout_id) {
		super(context, item_layout_id);
	}

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row skips generateView, so fillValues has to reset everything an earlier
		// position set on it.
		if (convertView == null) {
			convertView = generateView(position, parent);
		}
		fillValues(position, convertView);
		return convertView;
	}
}
