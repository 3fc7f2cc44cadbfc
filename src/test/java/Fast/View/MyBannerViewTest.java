package Fast.View;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyBannerViewTest {

	@Test
	public void switchesByItselfRoundThePicturesAndReportsTheTappedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyBannerView banner = new MyBannerView(activity);
		activity.setContentView(banner);
		final List<String> events = new ArrayList<String>();
		banner.setBannerListener(new MyBannerView.MyBannerListener() {
			@Override
			public void Item_Switch(View view, int position) {
				events.add("switch " + position);
			}

			@Override
			public void Item_Click(View view, int position) {
				events.add("click " + position);
			}
		});
		for (int i = 0; i < 3; i++) {
			banner.addImageUrl("http://127.0.0.1:9/banner" + i + ".jpg");
		}
		banner.notifyDataSetChanged();
		Ui.idle(4500 * 3 + 1000);
		assertEquals("[switch 1, switch 2, switch 0]", events.toString());

		long t = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals("click 0", events.get(3));
	}

	@Test
	public void aSidewaysDragPastHalfAPageGoesToTheNextAndAShortOneSnapsBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyBannerView banner = new MyBannerView(activity);
		activity.setContentView(banner);
		final List<Integer> switched = new ArrayList<Integer>();
		banner.setBannerListener(new MyBannerView.MyBannerListener() {
			@Override
			public void Item_Switch(View view, int position) {
				switched.add(position);
			}

			@Override
			public void Item_Click(View view, int position) {
			}
		});
		banner.addImageUrl("http://127.0.0.1:9/a.jpg");
		banner.addImageUrl("http://127.0.0.1:9/b.jpg");
		banner.notifyDataSetChanged();
		Ui.idle(100);
		int width = banner.getWidth();
		drag(banner, width - 10, width * 3 / 4);
		assertEquals("[]", switched.toString());
		drag(banner, width - 10, 10);
		assertEquals("[1]", switched.toString());
	}

	/** A slow drag, so that only its length counts. */
	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 50, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, toX, 50, 0));
		Ui.idle(1000);
	}
}
