/*
 * Gathers the Robolectric helpers the tests share. idle steps the main looper by a fixed time, and
 * waitFor steps it until a condition holds; the other waits build on waitFor. root and view find
 * views by tag or id under any kind of screen. Further helpers click, type, tap and drag, and read
 * toasts, started intents and logs. fresh clears static singletons, so each test starts as a new
 * process would.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.ViewHolder;
import Fast.Config.AppConfig;
import Fast.D3.Share.FrmManager;
import Fast.Dialog.MyBluetoothDialog;
import Fast.Helper.PhotoHelper;
import Fast.Http.ConnectionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Test help: the main looper, the views of a screen, touches, and the process state a test starts without. */
public final class Ui {
	private Ui() {
	}

	/** Runs the main looper's clock forward by ms, delivering what was posted for that time. */
	public static void idle(long ms) {
		// Only the main looper's clock moves; work on other threads is not waited for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds; fails after 15 s of real time. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Measured in real time, not looper time, because the sleep below is what lets background
		// threads deliver their answers.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle() runs only what is due now, without moving the clock, so delayed posts stay
			// pending.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * As in a new process: drops the singletons that Robolectric keeps from earlier tests in this JVM (the
	 * request queue, the storage config, the share and photo panels, the Bluetooth dialog and its service).
	 */
	public static void fresh() {
		// Reached through the current instance before its field is cleared below; once cleared,
		// the old instance can no longer be reached here.
		MyBluetoothDialog.getInstance(RuntimeEnvironment.getApplication()).Bluetooth_DisConnected();
		for (Class<?> c : new Class<?>[] { ConnectionManager.class, AppConfig.class, FrmManager.class, PhotoHelper.class,
				MyBluetoothDialog.class }) {
			try {
				// Each class needs a static field named instance; a missing field fails the test
				// at once.
				Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				// A null target, since the field is static.
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The view that where (an Activity, Dialog, Fragment, PopupWindow or View) shows its content in. */
	public static View root(Object where) {
		// Checked in this order; anything else is cast to View, so an object of another type
		// throws ClassCastException.
		if (where instanceof Activity) {
			return ((Activity) where).getWindow().getDecorView();
		}
		if (where instanceof Dialog) {
			return ((Dialog) where).getWindow().getDecorView();
		}
		if (where instanceof Fragment) {
			return ((Fragment) where).getView();
		}
		if (where instanceof PopupWindow) {
			return ((PopupWindow) where).getContentView();
		}
		return (View) where;
	}

	/** The view in where with the tag (a String) or the id (an int). */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Object where, Object key) {
		// A String key looks up by tag, and any other key is cast to Integer and used as an id:
		// "加" matches a view tagged 加, and R.id.total matches by id.
		View v = key instanceof String ? root(where).findViewWithTag(key) : root(where).findViewById((Integer) key);
		if (v == null) {
			throw new AssertionError("no view " + key);
		}
		return (T) v;
	}

	public static String text(Object where, Object key) {
		return ((TextView) view(where, key)).getText().toString();
	}

	public static void click(Object where, Object key) {
		// performClick runs the listener without a touch, so a view that is not shown still
		// reacts.
		view(where, key).performClick();
	}

	public static void type(Object where, Object key, String text) {
		((TextView) view(where, key)).setText(text);
	}

	/** Runs the looper until the latest toast reads text. */
	public static void toast(String text) {
		// Only the latest toast counts; an earlier toast with this text that another toast has
		// replaced never matches.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the looper until the image view shows a bitmap width pixels wide (a picture that has arrived). */
	public static void waitForPicture(ImageView v, int width) {
		// The width tells the awaited bitmap from any other bitmap the view showed before it.
		waitFor("a picture " + width + " wide", () -> v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width);
	}

	/** The intent of the next screen started, once one is. */
	public static Intent started() {
		// peek waits without consuming, then get takes the intent off the queue, so each started
		// intent is returned only once.
		waitFor("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The class name of the next screen started. */
	public static String startedName() {
		return started().getComponent().getClassName();
	}

	/** The next screen started, which must be a cls, set up with its intent and given time to init. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent i = started();
		// Fails when the started screen is of another class.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().get();
		idle(600);
		return a;
	}

	/** The rows a list or grid under where shows (V1Adapter keeps its holder in a row's tag), once it shows n. */
	public static List<View> rows(Object where, int id, int n) {
		List<View> rows = new ArrayList<View>();
		try {
			// The list is read again on every pass, because rows appear as the looper runs.
			waitFor(n + " rows", () -> {
				ViewGroup list = view(where, id);
				rows.clear();
				for (int i = 0; i < list.getChildCount(); i++) {
					// Only children tagged with a ViewHolder count as rows, so headers and other
					// children without one are left out.
					if (list.getChildAt(i).getTag() instanceof ViewHolder) {
						rows.add(list.getChildAt(i));
					}
				}
				return rows.size() == n;
			});
		} catch (AssertionError e) {
			// Replaces waitFor's message with how many rows the last pass saw.
			throw new AssertionError("timed out waiting for " + n + " rows; they were " + rows.size());
		}
		return rows;
	}

	/** The texts under key in the rows of a list under where, once it shows n rows. */
	public static List<String> column(Object where, int id, int n, Object key) {
		List<String> out = new ArrayList<String>();
		for (View r : rows(where, id, n)) {
			out.add(text(r, key));
		}
		return out;
	}

	/** The first of the rows that shows the text. */
	public static View row(List<View> rows, String text) {
		for (View r : rows) {
			for (String t : texts(r)) {
				// contains, so part of any text in the row is enough.
				if (t.contains(text)) {
					return r;
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** A tap on a row of a list or grid, as its AdapterView reports it. */
	public static void tapRow(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// The row's adapter position, headers included, which performItemClick expects along with
		// the item id.
		int at = list.getPositionForView(row);
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
	}

	/** The texts that v and the views in it show, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Views that are INVISIBLE or GONE are left out with their whole subtree. Unlike
		// AppStart.collect, this checks neither parents' visibility nor clipping.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The messages logged under tag (a screen logs its results under its class name), oldest first. */
	public static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	/** A tap at (x, y) of the view. */
	public static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at the same point, short enough to count as a tap rather than a
		// long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A slow drag over the view from (x0, y0) to (x1, y1), held still before it lifts, so nothing flings on. */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten moves 100 ms apart in equal steps; x from 0 to 100 passes 10, 20 … 100.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		// Lifts 300 ms after the last move without moving, so the measured speed is about zero and
		// no fling starts.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x1, y1, 0));
		// A second of looper time lets any scroll or settle animation finish.
		idle(1000);
	}
}
