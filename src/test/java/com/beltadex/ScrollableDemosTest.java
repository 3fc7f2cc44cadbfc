/*
 * Drives MyScrollableLayout screens with vertical drags down the middle of the view. The layout
 * first scrolls its header away, up to the header's height, and only then passes the drag on to
 * the inner list or grid. It scrolls back down only once the inner view is at its top. The first
 * test also pages the comments to their end; the second checks the tab strip's colour at the top
 * and below it, and that a tab turns its pager.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Fast.View.MyGridViewV1;
import Fast.View.MyListViewV1;
import Fast.View.MyScrollableLayout;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Screens;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ScrollableDemosTest {

	@Rule
	public final TestRule backend = Backend.rule();

	private static void drag(View view, float y0, float y1) {
		Ui.drag(view, view.getWidth() / 2f, y0, view.getWidth() / 2f, y1);
	}

	@Test
	public void theHeaderGoesUpBeforeTheCommentsScrollAndComesBackOnlyFromTheirTopAndTheyPageToTheEnd() {
		test__Fast_View_MyScrollableLayout_Example001 screen = Screens.demo(test__Fast_View_MyScrollableLayout_Example001.class);
		MyScrollableLayout layout = screen.findViewById(R.id.scrollableLayout);
		final MyListViewV1 comments = screen.findViewById(R.id.myListViewV1);
		// One header row, ten comments and one footer row.
		Ui.waitFor("comments", () -> comments.getAdapter().getCount() == 1 + 10 + 1);
		// The layout's scroll range is the height of its first child, the header.
		int maxY = layout.getChildAt(0).getHeight();

		// A 100 px upward drag is taken by the header alone.
		drag(layout, 400, 300);
		assertTrue("the header went up with the drag", layout.getScrollY() > 80 && layout.getScrollY() <= 100);
		assertTrue("the comments did not", !comments.canScrollVertically(-1));
		// The 400 px drag first uses up what is left of the header's height, and the remainder
		// scrolls the comments.
		drag(layout, 450, 50);
		assertEquals(maxY, layout.getScrollY());
		assertTrue("the rest of the drag went to the comments", comments.canScrollVertically(-1));
		// With the comments scrolled, a small downward drag moves only them, so the header stays
		// up.
		drag(layout, 300, 320);
		assertEquals("comments not at their top yet", maxY, layout.getScrollY());

		for (final int held : new int[] { 20, 25 }) {
			// Selecting the second-to-last row, the last comment, loads the next page: 20
			// comments, then 25. One more try finds nothing left and changes the footer text.
			comments.setSelection(comments.getCount() - 2);
			Ui.waitFor(held + " comments", () -> comments.getAdapter().getCount() == 1 + held + 1);
		}
		comments.setSelection(comments.getCount() - 2);
		Ui.waitFor("the end", () -> "亲 ，没有更多评论了".equals(
				((TextView) comments.getMoreView().findViewById(R.id.textView1)).getText().toString()));
	}

	@Test
	public void theProfileShowsItsPicturesAndLevelsAndItsTabStripTurnsWhiteOnceAtTheTop() {
		test__Fast_View_MyScrollableLayout_Example002 screen = Screens.demo(test__Fast_View_MyScrollableLayout_Example002.class);
		MyScrollableLayout layout = screen.findViewById(R.id.myScrollableLayout1);
		MyTextFlowIndicator tabs = screen.findViewById(R.id.myTextFlowIndicator1);
		final MyGridViewV1 works = screen.findViewById(R.id.myGridViewV11);
		final ImageView backdrop = (ImageView) screen.__.get("userinfo");
		assertTrue(((ImageView) screen.__.get("richLevel")).getDrawable() != null);
		// The backdrop gets its drawable only after loading, so the wait covers it along with at
		// least ten works and their surrounding cells.
		Ui.waitFor("works and the blurred backdrop", () -> works.getAdapter().getCount() >= 3 + 10 + 2 + 3
				&& backdrop.getDrawable() != null);

		drag(layout, 450, 50);
		assertEquals(layout.getChildAt(0).getHeight(), layout.getScrollY());
		// At full scroll the strip is white; dragging back down below the top restores 0x55000000.
		assertEquals(Color.WHITE, ((ColorDrawable) tabs.getBackground()).getColor());
		tabs.getChildView(3).performClick();
		assertEquals(3, ((MyViewPager) screen.findViewById(R.id.myViewPager1)).getCurrentItem());
		drag(layout, 100, 300);
		assertEquals(0x55000000, ((ColorDrawable) tabs.getBackground()).getColor());
	}
}
