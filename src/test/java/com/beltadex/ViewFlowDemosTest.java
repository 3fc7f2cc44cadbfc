package com.beltadex;

import static org.junit.Assert.assertEquals;

import Fast.View.MyHorizontalScrollView;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewFlow;
import Fast.View.MyViewPager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ViewFlowDemosTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void theBannerTurnsTheGiftPagesToastAGiftTheTabsTurnTheirPagesAndPageOneHasItsButton() {
		test__Fast_View_MyViewFlow screen = Demos.open(test__Fast_View_MyViewFlow.class);
		MyViewFlow banner = screen.findViewById(R.id.myViewFlow001);
		Ui.idle(5500);
		assertEquals("second picture", banner.getWidth(), banner.getScrollX());

		MyViewPager gifts = screen.findViewById(R.id.myViewPager002);
		assertEquals("28 gifts, 10 a page", 3, gifts.getAdapter().getCount());
		GridView first = (GridView) gifts.getChildAt(0);
		first.performItemClick(first.getChildAt(1), 1, 1);
		assertEquals("1豆", ShadowToast.getTextOfLatestToast());

		MyTextFlowIndicator tabs = screen.findViewById(R.id.myTextFlowIndicator001);
		tabs.getChildView(2).performClick();
		assertEquals(2, ((MyViewPager) screen.findViewById(R.id.myViewPager003)).getCurrentItem());

		screen.findViewById(R.id.button1).performClick();
		assertEquals("1111", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSwipeTurnsTheAnchorPageButNotWhileTheRowInsideCanStillScroll() {
		test__Fast_View_MyViewFlow_Example001 screen = Demos.open(test__Fast_View_MyViewFlow_Example001.class);
		MyViewFlow flow = screen.findViewById(R.id.myViewFlow001);
		MyHorizontalScrollView row = (MyHorizontalScrollView) flow.getSelectedView().findViewById(R.id.horizontalScrollView1);
		int width = flow.getWidth();
		swipe(flow, row.getTop() + 20, width - 10, 10);
		assertEquals("the row scrolled, not the flow", 0, flow.getScrollX());
		swipe(flow, flow.getHeight() - 20, width - 10, 10);
		assertEquals(width, flow.getScrollX());
	}

	private static void swipe(View view, float y, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, toX, y, 0));
		Ui.idle(1000);
	}
}
