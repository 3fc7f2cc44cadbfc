package Fast.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalvalio.bozhong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class BaseSlidingActivityTest {
	/** A sliding screen set up the way the app's own is: content first, then the menu fragment. */
	public static class Screen extends BaseSlidingActivity {
		@Override
		protected void _OnInit() {
			setContentView(R.layout.include_header);
			setSlidingMenu(new Fragment());
		}

		@Override
		protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		}

		@Override
		protected void _OnResume() {
		}
	}

	private static int left(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at[0];
	}

	@Test
	public void menuTogglesBetweenMenuAndContent() {
		Screen a = Robolectric.buildActivity(Screen.class).setup().get();
		View content = a.findViewById(R.id.ll_left);
		View menu = a.findViewById(R.id.frame_menu);
		final int[] closed = {0};
		a._slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				closed[0]++;
			}
		});
		assertEquals(0, left(content));
		assertTrue(!menu.isShown());

		a._slidingMenu.toggle();
		Ui.idle(500);
		// The behind offset of 100 px keeps that much of the content in view.
		assertEquals(a._screenWitdh - 100, left(content));
		assertTrue(menu.isShown());

		a._slidingMenu.toggle();
		Ui.idle(500);
		assertEquals(0, left(content));
		assertTrue(!menu.isShown());
		assertEquals(1, closed[0]);
	}
}
