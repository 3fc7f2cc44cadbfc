/*
 * Drives the two example screens through Robolectric, acting only through clicks, typed text and
 * activity results fed back by hand. On the multiple-picture screen, a picture picked from the
 * gallery is added as a tile and tapping it removes it. On the SQLite screen, buttons save, update
 * and read rows.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Config.AppConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import support.Screens;
import support.Ui;

/** The two example demos: several pictures, and rows kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class ExampleDemosTest {

	@Test
	public void aPictureFromTheGalleryJoinsTheRowBeforeTheAddTileAndATapTakesItOut() throws Exception {
		Ui.fresh();
		test__Example_001_Multiple_Pic screen = Screens.demo(test__Example_001_Multiple_Pic.class);
		LinearLayout files = screen.findViewById(R.id.files);
		assertEquals("only the add tile", 1, files.getChildCount());
		// The JPEG goes into the app's camera directory at 40x30 pixels, so the new tile's
		// drawable width can later be checked as 40.
		File picture = new File(AppConfig.get(screen).getCurrCameraDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// While the row holds only the add tile, child 0 is that tile; clicking it opens a popup
		// whose "从相册选择" entry starts an ACTION_PICK activity for result.
		files.getChildAt(0).performClick();
		Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "从相册选择");
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick is answered with a file Uri. After idling, the new picture sits at index 0 and
		// the add tile has moved to index 1, so there are two children.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Ui.idle(300);
		assertEquals(2, files.getChildCount());
		assertEquals(40, ((ImageView) Ui.view(files.getChildAt(0), "filePicPath")).getDrawable().getIntrinsicWidth());

		// Child 0 is now the picture, so clicking it removes it instead of opening the popup.
		files.getChildAt(0).performClick();
		assertEquals(1, files.getChildCount());
	}

	@Test
	public void theSQLiteDemoSavesUpdatesAndReadsRowOne() {
		test__Example_002_SQLite screen = Screens.demo(test__Example_002_SQLite.class);
		Ui.type(screen, R.id.editText1, "第一条");
		Ui.click(screen, R.id.button1);
		Ui.type(screen, R.id.editText1, "第二条");
		Ui.click(screen, R.id.button1);
		Ui.type(screen, R.id.editText2, "新闻");
		// The update on button3 runs while editText1 still holds "第二条", so row one ends up holding
		// that text together with "新闻".
		Ui.click(screen, R.id.button3);

		// Both fields are emptied and button2 is pressed before button4 reads, so the asserted
		// text can only come from the stored row.
		Ui.type(screen, R.id.editText1, "");
		Ui.type(screen, R.id.editText2, "");
		Ui.click(screen, R.id.button2);
		Ui.click(screen, R.id.button4);
		assertEquals("第二条", Ui.text(screen, R.id.editText1));
		assertEquals("新闻", Ui.text(screen, R.id.editText2));
	}
}
