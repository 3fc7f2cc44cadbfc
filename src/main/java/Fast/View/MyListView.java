/*
 * ListView that measures all of its rows and takes their total height, so an outer scrolling view
 * does the scrolling.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the height of all its rows, for use inside another scrolling view.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getHeaderViewCount() {
		return getHeaderViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height makes ListView measure every row. Shifting right by 2 keeps the
		// size within the bits a MeasureSpec leaves for size, as the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
