/*
 * Opens the select, address and write-pad dialog demos, moves their wheels or pad with simulated
 * drags, confirms, and checks what the screen's field or the write-pad folder holds afterwards.
 * Wheels are moved by a pixel distance derived from the wheel's height, so the tests hold for any
 * layout size.
 */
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
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Screens;
import support.Ui;

/** The select, address and write-pad dialog demos, opened from the demo launcher. */
@RunWith(RobolectricTestRunner.class)
public class DialogDemosTest {

	/** Drags the wheel up by the given number of items, of the visible ones. */
	private static void drag(WheelView wheel, int items, int visible) {
		// One item is the wheel's height divided by the visible count: a 210-pixel wheel showing 7
		// items moves 30 pixels per item, so 2 items drag from y 200 to y 140.
		Ui.drag(wheel, 10, 200, 10, 200 - (float) wheel.getHeight() / visible * items);
	}

	@Test
	public void theSexPickedOnTheWheelGoesIntoItsField() {
		Activity screen = Screens.demo(test__Fast_Dialog_MySelectDialog.class);
		Ui.click(screen, "性别");
		Ui.idle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		drag((WheelView) dialog.findViewById(R.id.id_select), 1, 3);
		Ui.click(dialog, R.id.btnOK);
		assertEquals("女", Ui.text(screen, "性别"));
	}

	@Test
	public void theCityWheelFollowsTheProvinceAndThePlaceGoesIntoItsField() {
		Activity screen = Screens.demo(test__Fast_Dialog_MyAddressDialog.class);
		Ui.click(screen, "省市区");
		Ui.idle(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView province = (WheelView) dialog.findViewById(R.id.id_province);
		WheelView city = (WheelView) dialog.findViewById(R.id.id_city);
		drag(province, 2, 7);
		drag(city, 3, 7);
		drag(province, 1, 7);
		// Changing the province resets the city wheel to its first item, which is why the city is
		// moved again afterwards.
		assertEquals(0, city.getCurrentItem());
		drag(city, 1, 7);
		Ui.click(dialog, R.id.btnOK);
		assertEquals("山西省大同市新荣区", Ui.text(screen, "省市区"));
	}

	@Test
	public void aSignatureDrawnOnThePadIsSavedAsAPicture() {
		Ui.fresh();
		Activity screen = Screens.demo(test__Fast_Dialog_MyWritePadDialog.class);
		screen.findViewById(R.id.button1).performClick();
		Ui.idle(100);
		Dialog pad = ShadowDialog.getLatestDialog();
		View paper = ((ViewGroup) pad.findViewById(R.id.tablet_view)).getChildAt(0);
		Ui.drag(paper, 20, 20, 120, 80);
		Ui.click(pad, R.id.tablet_ok);

		File[] saved = new File(AppConfig.get(screen).getCurrWritePadDir()).listFiles();
		// The count of one holds only if the folder had no earlier pad picture.
		assertEquals(1, saved.length);
		Bitmap signature = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture must be at least as large as the drawing view, and that view must have
		// been laid out.
		assertTrue(paper.getWidth() > 0 && signature.getWidth() >= paper.getWidth() && signature.getHeight() >= paper.getHeight());
		assertFalse(pad.isShowing());
	}
}
