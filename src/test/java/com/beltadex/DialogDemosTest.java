package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Fast.Config.AppConfig;
import Fast.View.Wheel.WheelView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Ui;

/** The select, address and write-pad dialog demos, opened from the demo launcher. */
@RunWith(RobolectricTestRunner.class)
public class DialogDemosTest {

	/** Drags the wheel up by the given number of items, slowly enough that it doesn't fling on. */
	private static void drag(WheelView wheel, int items, int visible) {
		float step = (float) wheel.getHeight() / visible * items;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, 200 - step, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 200 - step, 0));
		Ui.idle(1000);
	}

	private static TextView field(Activity screen, String tag) {
		return (TextView) screen.getWindow().getDecorView().findViewWithTag(tag);
	}

	@Test
	public void theSexPickedOnTheWheelGoesIntoItsField() {
		Activity screen = Demos.open(test__Fast_Dialog_MySelectDialog.class);
		field(screen, "性别").performClick();
		Ui.idle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		drag((WheelView) dialog.findViewById(R.id.id_select), 1, 3);
		dialog.findViewById(R.id.btnOK).performClick();
		assertEquals("女", field(screen, "性别").getText().toString());
	}

	@Test
	public void theCityWheelFollowsTheProvinceAndThePlaceGoesIntoItsField() {
		Activity screen = Demos.open(test__Fast_Dialog_MyAddressDialog.class);
		field(screen, "省市区").performClick();
		Ui.idle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView province = (WheelView) dialog.findViewById(R.id.id_province);
		WheelView city = (WheelView) dialog.findViewById(R.id.id_city);
		drag(province, 2, 7);
		drag(city, 3, 7);
		drag(province, 1, 7);
		assertEquals(0, city.getCurrentItem());
		drag(city, 1, 7);
		dialog.findViewById(R.id.btnOK).performClick();
		assertEquals("山西省大同市", field(screen, "省市区").getText().toString());
	}

	@Test
	public void aSignatureDrawnOnThePadIsSavedAsAPicture() {
		Activity screen = Demos.open(test__Fast_Dialog_MyWritePadDialog.class);
		screen.findViewById(R.id.button1).performClick();
		Ui.idle(100);
		Dialog pad = ShadowDialog.getLatestDialog();
		View paper = ((ViewGroup) pad.findViewById(R.id.tablet_view)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 120, 80, 0));
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 120, 80, 0));
		pad.findViewById(R.id.tablet_ok).performClick();

		File[] saved = new File(AppConfig.get(screen).getCurrWritePadDir()).listFiles();
		assertEquals(1, saved.length);
		Bitmap signature = BitmapFactory.decodeFile(saved[0].getPath());
		assertTrue(paper.getWidth() > 0 && signature.getWidth() >= paper.getWidth() && signature.getHeight() >= paper.getHeight());
		assertFalse(pad.isShowing());
	}
}
