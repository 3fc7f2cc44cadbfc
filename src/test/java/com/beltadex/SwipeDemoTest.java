package com.beltadex;

import static org.junit.Assert.assertEquals;

import Fast.View.MySwipeLayout;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeDemoTest {

	@Test
	public void theFirstRowDragsUpFromTheBottomAndTheSecondRightToShowDelete() {
		test__Fast_View_MySwipeLayout screen = Demos.open(test__Fast_View_MySwipeLayout.class);
		MySwipeLayout up = screen.findViewById(R.id.mySwipeLayout000);
		MySwipeLayout right = screen.findViewById(R.id.mySwipeLayout001);
		View delete = screen.findViewById(R.id.delete);

		drag(up, 0, -200);
		assertEquals(-up.getChildAt(0).getHeight(), up.getChildAt(1).getTop());
		drag(right, 200, 0);
		assertEquals(delete.getRight(), right.getChildAt(1).getLeft());
	}

	/** Presses the middle of the row and moves by (dx, dy) without lifting. */
	private static void drag(View row, float dx, float dy) {
		float x = row.getWidth() / 2f;
		float y = row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
	}
}
