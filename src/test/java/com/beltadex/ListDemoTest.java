package com.beltadex;

import static org.junit.Assert.assertEquals;

import Fast.View.MyListViewV1;
import Fast.View.MyStatusView;

import android.os.SystemClock;
import android.view.MotionEvent;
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

	@Test
	public void itsThreeHeadersFollowThePullRowWhichSpeaksWithTheDemosOwnWordsAsItIsPulled() {
		test__Fast_View_MyListViewV1 screen = Demos.open(test__Fast_View_MyListViewV1.class);
		final MyListViewV1 list = screen.findViewById(R.id.myListViewV1);
		assertEquals(4, list.getHeaderViewCount());
		assertEquals(screen.findViewById(R.id.head1), list.getAdapter().getView(1, null, list));
		final TextView pullText = list.getRefreshView().findViewById(R.id.textView1);
		Ui.waitFor("first load done", () -> list.getRefreshView().getStatus() != MyStatusView.Status.REFRESHING);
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
	}
}
