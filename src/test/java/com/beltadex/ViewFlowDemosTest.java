/*
 * Checks the view-flow demos: a banner that turns by itself, a gift pager made of grid pages, tabs
 * that turn a pager, and a flow whose swipe gives way to a horizontally scrollable row inside its
 * page.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;

import Fast.View.MyHorizontalScrollView;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewFlow;
import Fast.View.MyViewPager;

import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Screens;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ViewFlowDemosTest {

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void theBannerTurnsTheGiftPagesToastAGiftTheTabsTurnTheirPagesAndPageOneHasItsButton() {
		test__Fast_View_MyViewFlow screen = Screens.demo(test__Fast_View_MyViewFlow.class);
		MyViewFlow banner = screen.findViewById(R.id.myViewFlow001);
		// 5.5 s of idle time lets the banner turn exactly once, so its scroll offset equals one
		// page width.
		Ui.idle(5500);
		assertEquals("second picture", banner.getWidth(), banner.getScrollX());

		MyViewPager gifts = screen.findViewById(R.id.myViewPager002);
		assertEquals("28 gifts, 10 a page", 3, gifts.getAdapter().getCount());
		GridView first = (GridView) gifts.getChildAt(0);
		// Clicking the second gift cell on the first page toasts that gift's price.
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
		test__Fast_View_MyViewFlow_Example001 screen = Screens.demo(test__Fast_View_MyViewFlow_Example001.class);
		MyViewFlow flow = screen.findViewById(R.id.myViewFlow001);
		MyHorizontalScrollView row = (MyHorizontalScrollView) flow.getSelectedView().findViewById(R.id.horizontalScrollView1);
		int width = flow.getWidth();
		// A leftward drag across the inner row is taken by the row. The same drag near the bottom,
		// outside the row, turns the flow one page.
		Ui.drag(flow, width - 10, row.getTop() + 20, 10, row.getTop() + 20);
		assertEquals("the row scrolled, not the flow", 0, flow.getScrollX());
		Ui.drag(flow, width - 10, flow.getHeight() - 20, 10, flow.getHeight() - 20);
		assertEquals(width, flow.getScrollX());
	}
}
