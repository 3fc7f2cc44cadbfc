/*
 * Walks the app from its guide screen as a first run goes. It jumps the guide pager to its last
 * page and presses whichever begin button is shown. Then it keeps building each activity that the
 * previous one started, until one starts nothing. After every screen, settle lets 3 s of looper
 * time and real time pass and prints the class name followed by the visible texts.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Guide;
import com.zalvalio.bozhong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the app's start, run by ./start. It opens the launcher under Robolectric, taps through the
 * guide as a new user does, and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		Activity a = Robolectric.buildActivity(Activity_Guide.class).setup().get();
		settle(a);
		ViewPager guide = (ViewPager) a.findViewById(R.id.vp_guide);
		// false skips the smooth scroll, so the pager moves straight to the last page.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		settle(a);
		// The pager keeps several pages as children; only the page on screen has its begin button
		// shown, so only that button is clicked.
		for (int i = 0; i < guide.getChildCount(); i++) {
			View begin = guide.getChildAt(i).findViewById(R.id.btn_begin);
			if (begin.isShown()) {
				begin.performClick();
			}
		}
		Intent next;
		// Each started intent is built as the next activity; a screen that starts nothing ends the
		// walk.
		while ((next = shadowOf(a).getNextStartedActivity()) != null) {
			a = Robolectric.buildActivity(classOf(next), next).setup().get();
			settle(a);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// A class that cannot be found fails the run as an AssertionError rather than a
			// checked exception.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets timers and the backend's answers arrive for 3 s, then prints the screen. */
	private static void settle(Activity a) {
		// Thirty rounds of 100 ms looper time, each followed by 100 ms of real sleep, so that work
		// on other threads, such as backend answers, can post back.
		for (int i = 0; i < 30; i++) {
			Ui.idle(100);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println(a.getClass().getName() + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// Skips hidden views and views clipped off screen, together with everything inside them.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
