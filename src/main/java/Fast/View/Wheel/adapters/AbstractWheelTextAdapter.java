/*
 * Supplies a wheel widget with plain TextView rows: subclasses only give the text for an index,
 * and both real and empty slots go through one view-building helper that reuses any TextView the
 * wheel hands back.
 */
package Fast.View.Wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器: 每项是一个居中的TextView, 文字由getItemText给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// A recycled TextView keeps its old text, so the text is always overwritten; a null from
		// getItemText shows as an empty row instead of reaching setText.
		TextView view = getTextView(cachedView);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		view.setText("");
		return view;
	}

	/**
	 * Reuses cachedView only when it is a TextView; null or any other view gets a fresh one styled
	 * here, so styling changes reach only newly built rows.
	 */
	private TextView getTextView(View cachedView) {
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(Color.parseColor("#333333"));
		view.setSingleLine(true);
		// 8dp in pixels for the screen density, e.g. 16px at density 2.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	// 滚轮每次绘制都重新取项, 不用登记观察者
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
