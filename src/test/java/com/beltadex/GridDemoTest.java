package com.beltadex;

import static org.junit.Assert.assertEquals;

import Fast.View.MyGridViewV1;

import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class GridDemoTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void loadsTwentyAtATimeUnderItsHeadersUntilTheLastAndToastsATappedTitle() {
		test__Fast_View_MyGridViewV1 screen = Demos.open(test__Fast_View_MyGridViewV1.class);
		final MyGridViewV1 grid = screen.findViewById(R.id.myGridViewV1);
		// refresh row and head1..3, two cells each, then the items, then the footer row
		Ui.waitFor("first page", () -> grid.getAdapter().getCount() == 8 + 20 + 2);
		assertEquals(4, grid.getHeaderViewCount());
		Ui.idle(600);
		TextView refresh = grid.getRefreshView().findViewById(R.id.textView1);
		assertEquals("下拉刷新..", refresh.getText().toString());
		tap(grid, 8 + 2);
		assertEquals("资讯03", ShadowToast.getTextOfLatestToast());

		grid.setSelection(8 + 19);
		Ui.waitFor("last page", () -> grid.getAdapter().getCount() == 8 + 25 + 1 + 2);
		tap(grid, 8 + 24);
		assertEquals("资讯25", ShadowToast.getTextOfLatestToast());
	}

	static void tap(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
