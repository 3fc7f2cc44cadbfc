package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Fast.View.MyBannerView;
import Fast.View.MyGridViewV1;
import Fast.View.MyViewFlow;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class GridBannerDemoTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void aTurningBannerAndPicturesHeadAGridPagedUpToTheListTotal() {
		test__Fast_View_MyGridViewV1_Example_001 screen = Demos.open(test__Fast_View_MyGridViewV1_Example_001.class);
		final MyGridViewV1 grid = screen.findViewById(R.id.myGridViewV1);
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
		GridDemoTest.tap(grid, 6 + 11);
		assertEquals("资讯12", ShadowToast.getTextOfLatestToast());

		// no load at the bottom here: the footer's 查看更多 is tapped
		for (int held : new int[] { 24, 25 }) {
			int count = grid.getAdapter().getCount();
			((ViewGroup) grid.getAdapter().getView(count - 2, null, grid)).getChildAt(0).performClick();
			Ui.waitFor(held + " items", () -> grid.getAdapter().getCount() == 6 + held + (2 - held % 2) % 2 + 2);
		}
	}
}
