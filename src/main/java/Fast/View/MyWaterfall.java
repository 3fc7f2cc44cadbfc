package Fast.View;

import Fast.View.PLA.internal.PLA_AbsListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Waterfall (staggered) list: items of any height in columns, each under the column that ends
 * highest. Column counts and paddings come from the PinterestLikeAdapterView attributes.
 */
public class MyWaterfall extends PLA_AbsListView {

	public MyWaterfall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rows before the first item; the waterfall has none, so positions are item indexes.
	 */
	public int getHeaderViewCount() {
		return 0;
	}
}
