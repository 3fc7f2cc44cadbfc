package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Fast.Adapter.V1Adapter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.beltadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyListViewV1Test {

	private MyListViewV1 list;
	private V1Adapter<String> data;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new MyListViewV1(activity);
		data = new V1Adapter<String>(activity, R.layout.test__fast_view_mylistviewv1_item);
		activity.setContentView(list);
		// as the demo screens do: refresh asked for before the adapter and the listener are set
		list.setDoRefreshing();
		list.setDoLoadMoreWhenBottom(true);
		list.setDoMode(MyListViewV1.Mode.Both);
		list.setAdapter(data);
		list.setOnRefreshListener(new MyListViewV1.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
	}

	/** What a screen's request does with a page of n rows (success, then finish). */
	private void page(int n) {
		if (list.isRefresh()) {
			data.clear();
		}
		list.nextPage(n >= list.getPageSize());
		for (int i = 0; i < n; i++) {
			data.add("row " + data.getSize());
		}
		data.notifyDataSetChanged();
		list.setDone();
		Ui.idle(600);
	}

	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		Ui.idle(100);
	}

	@Test
	public void refreshesOnOpenAndWhenPulledThenLoadsPagesAtTheBottomUntilTheLast() {
		Ui.idle(100);
		assertEquals(1, refreshes);
		assertTrue(list.isRefresh());
		assertEquals(MyStatusView.Status.REFRESHING, list.getRefreshView().getStatus());
		page(10);
		assertEquals(2, list.getPageIndex());
		assertEquals(MyStatusView.Status.NORMAL, list.getMoreView().getStatus());

		list.setSelection(list.getCount() - 2);
		Ui.idle(100);
		assertEquals(1, loads);
		assertFalse(list.isRefresh());
		assertEquals(MyStatusView.Status.REFRESHING, list.getMoreView().getStatus());
		page(4);
		assertEquals(14, data.getSize());
		assertEquals(MyStatusView.Status.NOMORE, list.getMoreView().getStatus());
		list.setSelection(list.getCount() - 2);
		Ui.idle(100);
		assertEquals("no load past the last page", 1, loads);

		list.setSelection(0);
		Ui.idle(100);
		drag(10, 310);
		assertEquals(2, refreshes);
		assertEquals(1, list.getPageIndex());
		page(10);
		assertEquals(10, data.getSize());
		assertEquals(MyStatusView.Status.NORMAL, list.getMoreView().getStatus());
	}

	@Test
	public void anEmptyFirstPageShowsNoDataAndAShortPullDoesNotRefresh() {
		list.setNoDataText("暂无评论");
		Ui.idle(100);
		page(0);
		assertEquals(MyStatusView.Status.NODATA, list.getMoreView().getStatus());
		assertEquals("暂无评论", ((TextView) list.getMoreView().findViewById(R.id.textView1)).getText().toString());
		drag(10, 40);
		assertEquals(1, refreshes);
		assertEquals(MyStatusView.Status.NORMAL, list.getRefreshView().getStatus());
	}

	@Test
	public void onlyRefreshNeverLoadsMoreAndDisabledIgnoresThePull() {
		list.setDoMode(MyListViewV1.Mode.OnlyRefresh);
		Ui.idle(100);
		page(10);
		list.setSelection(list.getCount() - 2);
		Ui.idle(100);
		assertEquals(0, loads);
		assertEquals(MyStatusView.Status.NONE, list.getMoreView().getStatus());
		list.setSelection(0);
		list.setDoMode(MyListViewV1.Mode.Disabled);
		Ui.idle(100);
		drag(10, 310);
		assertEquals(1, refreshes);
	}
}
