package Fast.View;

import static org.junit.Assert.assertEquals;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyGridViewV1Test {

	@Test
	public void headerRowsShiftItemPositionsByWholeRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyGridViewV1 grid = new MyGridViewV1(activity);
		grid.setNumColumns(3);
		activity.setContentView(grid);
		TextView head = new TextView(activity);
		head.setText("head");
		grid.addHeaderView(head);
		final List<String> clicked = new ArrayList<String>();
		final V1Adapter<String> data = new V1Adapter<String>(activity, R.layout.test__fast_view_mylistviewv1_item);
		data.bindListener(new V1Adapter.V1AdapterListener<String>() {
			@Override
			public void Item_View(ViewHolder holder, String src, int position) {
			}

			@Override
			public void Item_Click(ViewHolder holder, String src, int position) {
				clicked.add(src + "@" + position);
			}
		});
		data.bindTo(grid);
		for (int i = 0; i < 5; i++) {
			data.add("item" + i);
		}
		data.notifyDataSetChanged();
		Ui.idle(100);

		// refresh row + one header row, 3 cells each; then 5 items, a blank, the footer row
		assertEquals(2, grid.getHeaderViewCount());
		assertEquals(6 + 5 + 1 + 3, grid.getAdapter().getCount());
		View first = grid.getChildAt(3);
		assertEquals(head, ((android.view.ViewGroup) first).getChildAt(0));
		assertEquals(grid.getWidth(), first.getWidth());
		grid.performItemClick(grid.getChildAt(6 + 4), 6 + 4, 6 + 4);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		grid.performItemClick(grid.getChildAt(6 + 5), 6 + 5, 6 + 5);
		assertEquals("[item4@10]", clicked.toString());
	}
}
