package com.beltadex;

import static org.junit.Assert.assertEquals;

import Fast.View.MyHorizontalListView;
import Fast.View.MyListViewV1;
import Fast.View.MyStatusView;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ListDemoTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	private static String msg(View row) {
		return ((TextView) row.findViewWithTag("msg")).getText().toString();
	}

	@Test
	public void itsThreeHeadersFollowThePullRowThenTheFeedPagesByTenToItsEndAndAPullReloadsIt() {
		test__Fast_View_MyListViewV1 screen = Demos.open(test__Fast_View_MyListViewV1.class);
		final MyListViewV1 list = screen.findViewById(R.id.myListViewV1);
		assertEquals(4, list.getHeaderViewCount());
		assertEquals(screen.findViewById(R.id.head1), list.getAdapter().getView(1, null, list));
		final TextView pullText = list.getRefreshView().findViewById(R.id.textView1);
		TextView moreText = list.getMoreView().findViewById(R.id.textView1);
		// headers, ten feed items from start = page 1 * 10 (the demo asks pageIndex * pageSize), the footer
		Ui.waitFor("first page", () -> list.getAdapter().getCount() == 4 + 10 + 1);
		assertEquals("资讯11", msg(list.getAdapter().getView(4, null, list)));
		assertEquals("查看更多", moreText.getText().toString());
		list.getMoreView().performClick();
		assertEquals("正在加载", moreText.getText().toString());
		Ui.waitFor("last page", () -> list.getAdapter().getCount() == 4 + 15 + 1);
		assertEquals("资讯25", msg(list.getAdapter().getView(4 + 14, null, list)));
		assertEquals("亲,没有更多了", moreText.getText().toString());
		Ui.idle(600);
		list.setSelection(0);
		Ui.idle(100);

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
		assertEquals("下拉刷新..", pullText.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertEquals("松开刷新...", pullText.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals("正在刷新", pullText.getText().toString());
		Ui.waitFor("reloaded", () -> list.getAdapter().getCount() == 4 + 10 + 1);
		assertEquals("资讯11", msg(list.getAdapter().getView(4, null, list)));
		assertEquals("查看更多", moreText.getText().toString());
	}

	@Test
	public void theHorizontalListShowsTheFeedsSliceFromItemTwentyWithItsPictures() {
		test__Fast_View_MyHorizontalListView screen = Demos.open(test__Fast_View_MyHorizontalListView.class);
		final MyHorizontalListView list = screen.findViewById(R.id.myHorizontalListView1);
		Ui.waitFor("the slice", () -> list.getAdapter().getCount() == 5 && list.getChildCount() > 0);
		assertEquals("资讯21", msg(list.getChildAt(0)));
		final ImageView picture = list.getChildAt(0).findViewById(R.id.imageView1);
		Ui.waitFor("picture", () -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
	}
}
