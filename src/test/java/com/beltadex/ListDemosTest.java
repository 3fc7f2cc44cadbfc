/*
 * Runs the list and grid demos against the feed served by Backend.rule(), waiting on adapter
 * counts as pages arrive. Every count is header cells plus loaded items plus footer cells. The
 * list has four header rows and one footer row; in the grids, each header and footer row takes two
 * cells. msg reads a row's "msg" text. tap clicks a position with a freshly built view of it, so
 * positions include the header cells.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Fast.View.MyBannerView;
import Fast.View.MyGridViewV1;
import Fast.View.MyHorizontalListView;
import Fast.View.MyListViewV1;
import Fast.View.MyViewFlow;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Screens;
import support.Ui;

/** The list and grid demos, on the feed that the backend replacement serves (25 items, 资讯01 to 资讯25). */
@RunWith(RobolectricTestRunner.class)
public class ListDemosTest {

	@Rule
	public final TestRule backend = Backend.rule();

	private static String msg(View row) {
		return Ui.text(row, "msg");
	}

	private static void tap(AbsListView list, int position) {
		// The adapter builds a new view for the position, so the click does not depend on which
		// rows are on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void theListsHeadersFollowThePullRowThenTheFeedPagesByTenToItsEndAndAPullReloadsIt() {
		test__Fast_View_MyListViewV1 screen = Screens.demo(test__Fast_View_MyListViewV1.class);
		MyListViewV1 list = screen.findViewById(R.id.myListViewV1);
		// The four headers are the pull row and head1 to head3; getView(1) returns head1 itself,
		// which leaves header 0 as the pull row.
		assertEquals(4, list.getHeaderViewCount());
		assertEquals(screen.findViewById(R.id.head1), list.getAdapter().getView(1, null, list));
		TextView pullText = list.getRefreshView().findViewById(R.id.textView1);
		TextView moreText = list.getMoreView().findViewById(R.id.textView1);
		// headers, the feed's first ten items, the footer
		Ui.waitFor("first page", () -> list.getAdapter().getCount() == 4 + 10 + 1);
		assertEquals("资讯01", msg(list.getAdapter().getView(4, null, list)));
		assertEquals("查看更多", moreText.getText().toString());
		list.getMoreView().performClick();
		// The footer switches to "正在加载" as soon as it is clicked, before the page arrives.
		assertEquals("正在加载", moreText.getText().toString());
		Ui.waitFor("second page", () -> list.getAdapter().getCount() == 4 + 20 + 1);
		assertEquals("资讯11", msg(list.getAdapter().getView(4 + 10, null, list)));
		assertEquals("查看更多", moreText.getText().toString());
		list.getMoreView().performClick();
		// The third page brings only 5 items, so the count stops at 25 and the footer reports that
		// nothing more is left.
		Ui.waitFor("last page", () -> list.getAdapter().getCount() == 4 + 25 + 1);
		assertEquals("资讯25", msg(list.getAdapter().getView(4 + 24, null, list)));
		assertEquals("亲,没有更多了", moreText.getText().toString());
		Ui.idle(600);
		// The list returns to its top so that the pull row can be dragged.
		list.setSelection(0);
		Ui.idle(100);

		// the pull row's texts as the finger goes down and lifts
		long t = SystemClock.uptimeMillis();
		// Moves of 20 and 40 px keep the text at "下拉刷新..". The move to y 300 passes the release
		// point, switching it to "松开刷新...", and lifting there starts the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
		assertEquals("下拉刷新..", pullText.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertEquals("松开刷新...", pullText.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals("正在刷新", pullText.getText().toString());
		// The reload drops the 25 items back to the first page of 10 and resets the footer text.
		Ui.waitFor("reloaded", () -> list.getAdapter().getCount() == 4 + 10 + 1);
		assertEquals("资讯01", msg(list.getAdapter().getView(4, null, list)));
		assertEquals("查看更多", moreText.getText().toString());
	}

	@Test
	public void theHorizontalListShowsTheFeedsSliceFromItemTwentyWithItsPictures() {
		test__Fast_View_MyHorizontalListView screen = Screens.demo(test__Fast_View_MyHorizontalListView.class);
		MyHorizontalListView list = screen.findViewById(R.id.myHorizontalListView1);
		// The adapter must hold the 5 items from 资讯21 to 资讯25, and at least one child must be laid
		// out.
		Ui.waitFor("the slice", () -> list.getAdapter().getCount() == 5 && list.getChildCount() > 0);
		assertEquals("资讯21", msg(list.getChildAt(0)));
		Ui.waitForPicture(list.getChildAt(0).findViewById(R.id.imageView1), 200);
	}

	@Test
	public void theHorizontalListStaysEmptyWhenTheFeedAnswersWithoutItsList() {
		// Backend.serve answers the feed path with a status but no list, and its address goes into
		// fast.host before the demo opens.
		System.setProperty("fast.host", Backend.serve("/napi/blog/list/by_filter_id/", "{\"status\":0}"));
		test__Fast_View_MyHorizontalListView screen = Screens.demo(test__Fast_View_MyHorizontalListView.class);
		// The Connect log line for by_filter_id with status 200 shows the answer arrived; only
		// after that does the empty adapter prove anything.
		Ui.waitFor("the answer", () -> Ui.logs("Connect").stream().anyMatch(m -> m.contains("by_filter_id") && m.contains("statusCode = 200")));
		assertEquals(0, ((MyHorizontalListView) screen.findViewById(R.id.myHorizontalListView1)).getAdapter().getCount());
	}

	@Test
	public void theGridLoadsTwentyAtATimeUnderItsHeadersUntilTheLastAndToastsATappedTitle() {
		test__Fast_View_MyGridViewV1 screen = Screens.demo(test__Fast_View_MyGridViewV1.class);
		MyGridViewV1 grid = screen.findViewById(R.id.myGridViewV1);
		// refresh row and head1..3, two cells each, then the items, then the footer row
		Ui.waitFor("first page", () -> grid.getAdapter().getCount() == 8 + 20 + 2);
		assertEquals(4, grid.getHeaderViewCount());
		Ui.idle(600);
		assertEquals("下拉刷新..", Ui.text(grid.getRefreshView(), R.id.textView1));
		// Position 8 + 2 is the third item, 资讯03. Position 3 lies among the header cells, so the
		// toast stays unchanged.
		tap(grid, 8 + 2);
		assertEquals("资讯03", ShadowToast.getTextOfLatestToast());
		tap(grid, 3);
		assertEquals("a header cell is no item", "资讯03", ShadowToast.getTextOfLatestToast());

		// Selecting 8 + 19, the twentieth item, reaches the bottom and loads the next page with no
		// tap. The 25 items then take one padding cell to fill their last row of two, hence 8 + 25
		// + 1 + 2.
		grid.setSelection(8 + 19);
		Ui.waitFor("last page", () -> grid.getAdapter().getCount() == 8 + 25 + 1 + 2);
		tap(grid, 8 + 24);
		assertEquals("资讯25", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTurningBannerAndPicturesHeadAGridPagedUpToTheListTotal() {
		test__Fast_View_MyGridViewV1_Example_001 screen = Screens.demo(test__Fast_View_MyGridViewV1_Example_001.class);
		MyGridViewV1 grid = screen.findViewById(R.id.myGridViewV1);
		MyBannerView banner = screen.findViewById(R.id.bannerView1);
		MyViewFlow flow = banner.findViewById(R.id.viewflow);
		// refresh row, banner row and picture row, two cells each; 12 items; the footer row
		Ui.waitFor("first page", () -> grid.getAdapter().getCount() == 6 + 12 + 2);
		assertTrue(banner.getWidth() == grid.getWidth() && banner.getHeight() > 0);
		// the rows' pictures arrive meanwhile and may re-attach the banner, which starts its timer again
		for (int i = 0; i < 30 && flow.getScrollX() != flow.getWidth(); i++) {
			Ui.idle(500);
		}
		assertEquals("the banner's second picture", flow.getWidth(), flow.getScrollX());
		// Position 6 + 11 is the twelfth item, the last one of the first page.
		tap(grid, 6 + 11);
		assertEquals("资讯12", ShadowToast.getTextOfLatestToast());

		// no load at the bottom here: the footer's 查看更多 is tapped
		for (int held : new int[] { 24, 25 }) {
			int count = grid.getAdapter().getCount();
			((ViewGroup) grid.getAdapter().getView(count - 2, null, grid)).getChildAt(0).performClick();
			// The count is headers, items, one padding cell when the item count is odd, and two
			// footer cells: 24 gives 6 + 24 + 0 + 2 = 32, and 25 gives 6 + 25 + 1 + 2 = 34.
			Ui.waitFor(held + " items", () -> grid.getAdapter().getCount() == 6 + held + (2 - held % 2) % 2 + 2);
		}
	}
}
