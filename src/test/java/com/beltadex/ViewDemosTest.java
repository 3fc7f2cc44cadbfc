package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Fast.View.MySegmentView;
import Fast.View.MyTouchImageView;
import Fast.View.MyViewGroup;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
public class ViewDemosTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	private static void waitForPicture(final ImageView view) {
		Ui.waitFor("picture", () -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
	}

	@Test
	public void theSegmentTappedTakesTheSelectedColours() {
		test__Fast_View_MySegmentView screen = Demos.open(test__Fast_View_MySegmentView.class);
		MySegmentView segment = screen.findViewById(R.id.myRadioGroup1);
		TextView done = (TextView) segment.getChildAt(1);
		TextView mine = (TextView) segment.getChildAt(2);
		assertEquals("已完成", done.getText().toString());
		assertEquals(Color.WHITE, done.getCurrentTextColor());
		mine.performClick();
		assertEquals(Color.WHITE, mine.getCurrentTextColor());
		assertEquals(Color.parseColor("#ff6600"), done.getCurrentTextColor());
	}

	@Test
	public void theGroupLaysItsTwoNamedTilesSideBySide() {
		test__Fast_View_MyViewGroup screen = Demos.open(test__Fast_View_MyViewGroup.class);
		MyViewGroup group = (MyViewGroup) screen.__.get("分组");
		assertEquals("菠萝菠萝蜜", ((TextView) group.getChildAt(1).findViewWithTag("名称")).getText().toString());
		assertTrue(group.getChildAt(1).findViewWithTag("背景").getBackground() != null);
		assertEquals(group.getChildAt(0).getRight(), group.getChildAt(1).getLeft());
		assertEquals(group.getChildAt(0).getTop(), group.getChildAt(1).getTop());
	}

	@Test
	public void theSamePictureComesInBothSquares() {
		test__Fast_View_MySquareLayout screen = Demos.open(test__Fast_View_MySquareLayout.class);
		waitForPicture(screen.findViewById(R.id.imageView1));
		waitForPicture(screen.findViewById(R.id.imageView2));
	}

	@Test
	public void theRemotePictureIsFittedIntoTheZoomableView() {
		test__Fast_View_MyTouchImageView screen = Demos.open(test__Fast_View_MyTouchImageView.class);
		MyTouchImageView image = screen.findViewById(R.id.imageView1);
		waitForPicture(image);
		RectF shown = new RectF(0, 0, 200, 200);
		image.getImageMatrix().mapRect(shown);
		assertEquals(image.getWidth(), shown.width(), 1);
	}
}
