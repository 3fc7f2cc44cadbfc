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

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class MultiplePicDemoTest {

	@Test
	public void aPictureFromTheGalleryJoinsTheRowBeforeTheAddTileAndATapTakesItOut() throws Exception {
		test__Example_001_Multiple_Pic screen = Demos.open(test__Example_001_Multiple_Pic.class);
		LinearLayout files = screen.findViewById(R.id.files);
		assertEquals("only the add tile", 1, files.getChildCount());
		File picture = new File(AppConfig.get(screen).getCurrCameraDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		files.getChildAt(0).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewWithTag("从相册选择").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Ui.idle(300);
		assertEquals(2, files.getChildCount());
		ImageView thumb = (ImageView) files.getChildAt(0).findViewWithTag("filePicPath");
		assertEquals(40, thumb.getDrawable().getIntrinsicWidth());

		files.getChildAt(0).performClick();
		assertEquals(1, files.getChildCount());
	}
}
