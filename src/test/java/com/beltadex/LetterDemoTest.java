package com.beltadex;

import static org.junit.Assert.assertEquals;

import Fast.Adapter.V1Adapter;
import Fast.View.MyLetterView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class LetterDemoTest {

	@Test
	@SuppressWarnings("unchecked")
	public void holdingALetterJumpsTheListToItsFirstUserAndShowsTheLetter() {
		test__Fast_View_MyLetterView screen = Demos.open(test__Fast_View_MyLetterView.class);
		ListView users = (ListView) screen.__.get("users");
		V1Adapter<test__Fast_View_MyLetterView.userModel> data = (V1Adapter<test__Fast_View_MyLetterView.userModel>) users.getAdapter();
		String letter = data.get(25).letter;
		int first = 0;
		while (!data.get(first).letter.equals(letter)) {
			first++;
		}
		MyLetterView bar = screen.findViewById(R.id.slideLetterView1);
		TextView tip = screen.findViewById(R.id.tipLetter);
		float y = (letter.charAt(0) - 'A' + 0.5f) * bar.getHeight() / 26;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		Ui.idle(100);
		assertEquals(first, users.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(letter, tip.getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		Ui.idle(200);
		assertEquals(View.GONE, tip.getVisibility());
	}
}
