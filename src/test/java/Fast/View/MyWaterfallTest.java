package Fast.View;

import static org.junit.Assert.assertEquals;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyWaterfallTest {

	@Test
	public void eachItemGoesUnderTheShortestColumnAndATapReportsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyWaterfall waterfall = new MyWaterfall(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(waterfall);
		final List<String> clicked = new ArrayList<String>();
		V1Adapter<String> data = new V1Adapter<String>(activity, R.layout.test__fast_view_mylistviewv1_item);
		data.bindListener(new V1Adapter.V1AdapterListener<String>() {
			@Override
			public void Item_View(ViewHolder holder, String src, int position) {
				holder.convertView.setMinimumHeight(position == 0 ? 600 : 200);
			}

			@Override
			public void Item_Click(ViewHolder holder, String src, int position) {
				clicked.add(src + "@" + position);
			}
		});
		for (int i = 0; i < 5; i++) {
			data.add("item" + i);
		}
		waterfall.setAdapter(data);
		data.bindItemClick(waterfall);
		Ui.idle(100);

		// 2 columns: item0 (600 high) left; 1, 2, 3 (200 each) right; 4 under item0, out of sight
		int half = waterfall.getWidth() / 2;
		int[][] expected = { { 0, 0 }, { half, 0 }, { half, 200 }, { half, 400 } };
		assertEquals(4, waterfall.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("left of " + i, expected[i][0], waterfall.getChildAt(i).getLeft());
			assertEquals("top of " + i, expected[i][1], waterfall.getChildAt(i).getTop());
		}
		long t = SystemClock.uptimeMillis();
		waterfall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, half + 10, 420, 0));
		waterfall.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, half + 10, 420, 0));
		assertEquals("[item3@3]", clicked.toString());
	}
}
