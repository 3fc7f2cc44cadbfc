/*
 * Builds a MyListViewV1 with a V1Adapter inside a bare activity, wires counters to its refresh and
 * load-more callbacks, and drives it with simulated pages and drags. The tests check the no-data
 * footer, the pull threshold, and the OnlyRefresh and Disabled modes. Because setUp asks for a
 * refresh, every test starts with refreshes at 1.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;

import Fast.Adapter.V1Adapter;

import android.app.Activity;
import android.widget.TextView;

import com.beltadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

/** The branches of MyListViewV1 that the shop's lists set and the demos leave out (their paging: the list demos). */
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
		// A full page (n at least the page size) tells the list that more may follow; page(0)
		// passes false, which with an empty adapter is expected to leave the NODATA footer.
		list.nextPage(n >= list.getPageSize());
		for (int i = 0; i < n; i++) {
			data.add("row " + data.getSize());
		}
		data.notifyDataSetChanged();
		list.setDone();
		// Lets posted UI work run before the next assertion.
		Ui.idle(600);
	}

	private void pull(float down) {
		Ui.drag(list, 100, 10, 100, 10 + down);
	}

	@Test
	public void anEmptyFirstPageShowsNoDataAndAShortPullDoesNotRefresh() {
		list.setNoDataText("暂无评论");
		Ui.idle(100);
		page(0);
		assertEquals(MyStatusView.Status.NODATA, list.getMoreView().getStatus());
		assertEquals("暂无评论", ((TextView) list.getMoreView().findViewById(R.id.textView1)).getText().toString());
		pull(30);
		// Still the one refresh from setUp: a 30-pixel drag stays below the threshold, and the
		// header returns to NORMAL.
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
		pull(300);
		// Unchanged from setUp, so a 300-pixel pull in Disabled mode did not refresh.
		assertEquals(1, refreshes);
	}
}
