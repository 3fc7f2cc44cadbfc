/*
 * Opens each layout demo and checks its views' state after taps, drags or raw touch events. The
 * picture tests wait on Ui.waitForPicture before measuring anything. The letter-bar test turns a
 * letter into a touch height, taking the bar as 26 equal bands from A to Z.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Fast.Adapter.V1Adapter;
import Fast.View.MyLetterView;
import Fast.View.MySegmentView;
import Fast.View.MySwipeLayout;
import Fast.View.MyTouchImageView;
import Fast.View.MyViewGroup;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Screens;
import support.Ui;

/** The layout demos: segment, group, square, zoomable picture, swipe rows and the letter bar. */
@RunWith(RobolectricTestRunner.class)
public class ViewDemosTest {

	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void theSegmentTappedTakesTheSelectedColours() {
		MySegmentView segment = Screens.demo(test__Fast_View_MySegmentView.class).findViewById(R.id.myRadioGroup1);
		// Child 1 starts selected with white text. A tap on child 2 moves the white to it and
		// gives child 1 the unselected #ff6600.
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
		MyViewGroup group = Ui.view(Screens.demo(test__Fast_View_MyViewGroup.class), "分组");
		assertEquals("菠萝菠萝蜜", Ui.text(group.getChildAt(1), "名称"));
		assertTrue(Ui.view(group.getChildAt(1), "背景").getBackground() != null);
		// Side by side means the second tile's left edge meets the first tile's right edge and
		// both share the same top.
		assertEquals(group.getChildAt(0).getRight(), group.getChildAt(1).getLeft());
		assertEquals(group.getChildAt(0).getTop(), group.getChildAt(1).getTop());
	}

	@Test
	public void theSamePictureComesInBothSquares() {
		test__Fast_View_MySquareLayout screen = Screens.demo(test__Fast_View_MySquareLayout.class);
		Ui.waitForPicture(screen.findViewById(R.id.imageView1), 200);
		Ui.waitForPicture(screen.findViewById(R.id.imageView2), 200);
	}

	@Test
	public void theRemotePictureIsFittedIntoTheZoomableView() {
		MyTouchImageView image = Screens.demo(test__Fast_View_MyTouchImageView.class).findViewById(R.id.imageView1);
		Ui.waitForPicture(image, 200);
		// A 200x200 rectangle, taken as the picture's bounds, is mapped through the image matrix.
		// Its width matching the view's within 1 px shows the picture was scaled to the view's
		// width.
		RectF shown = new RectF(0, 0, 200, 200);
		image.getImageMatrix().mapRect(shown);
		assertEquals(image.getWidth(), shown.width(), 1);
	}

	@Test
	public void theFirstSwipeRowDragsUpFromTheBottomAndTheSecondRightToShowDelete() {
		test__Fast_View_MySwipeLayout screen = Screens.demo(test__Fast_View_MySwipeLayout.class);
		MySwipeLayout up = screen.findViewById(R.id.mySwipeLayout000);
		MySwipeLayout right = screen.findViewById(R.id.mySwipeLayout001);
		// A 200 px upward drag opens the first row fully, leaving its child 1 at minus the height
		// of child 0.
		Ui.drag(up, up.getWidth() / 2f, up.getHeight() / 2f, up.getWidth() / 2f, up.getHeight() / 2f - 200);
		assertEquals(-up.getChildAt(0).getHeight(), up.getChildAt(1).getTop());
		Ui.drag(right, right.getWidth() / 2f, right.getHeight() / 2f, right.getWidth() / 2f + 200, right.getHeight() / 2f);
		// A 200 px drag to the right leaves child 1's left edge at the delete view's right edge.
		assertEquals(screen.findViewById(R.id.delete).getRight(), right.getChildAt(1).getLeft());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void holdingALetterJumpsTheUsersToItsFirstAndShowsTheLetter() {
		test__Fast_View_MyLetterView screen = Screens.demo(test__Fast_View_MyLetterView.class);
		ListView users = Ui.view(screen, "users");
		V1Adapter<test__Fast_View_MyLetterView.userModel> data = (V1Adapter<test__Fast_View_MyLetterView.userModel>) users.getAdapter();
		// The letter of item 25 is taken, and first ends as the index of the earliest item with
		// that letter, which is where the list should jump.
		String letter = data.get(25).letter;
		int first = 0;
		while (!data.get(first).letter.equals(letter)) {
			first++;
		}
		MyLetterView bar = screen.findViewById(R.id.slideLetterView1);
		TextView tip = screen.findViewById(R.id.tipLetter);
		// The touch lands in the middle of the letter's band; for C that is 2.5/26 of the bar's
		// height.
		float y = (letter.charAt(0) - 'A' + 0.5f) * bar.getHeight() / 26;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		Ui.idle(100);
		assertEquals(first, users.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(letter, tip.getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		// After the finger lifts and 200 ms pass, the tip letter is hidden again.
		Ui.idle(200);
		assertEquals(View.GONE, tip.getVisibility());
	}
}
