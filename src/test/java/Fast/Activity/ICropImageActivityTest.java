package Fast.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import Fast.Config.AppConfig;

import com.zalvalio.bozhong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ICropImageActivityTest {
	@Test
	public void cropsTurnedPictureToTheRatioAskedAndSavesItWhereItSays() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICropImageActivity.class)
				.putExtra("PATH", picture.getPath()).putExtra("CropperMode", 2).putExtra("RatioX", 2).putExtra("RatioY", 1);
		ICropImageActivity a = Robolectric.buildActivity(ICropImageActivity.class, intent).setup().get();

		a.findViewById(R.id.rotateRight).performClick();
		a.findViewById(R.id.okBtn).performClick();

		ShadowActivity shadow = shadowOf(a);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		String path = shadow.getResultIntent().getStringExtra("PATH");
		assertTrue(path.startsWith(AppConfig.get(a).getCurrDownLoadDir()));
		// Turned upright, the 400x300 picture is 300 wide; the largest 2:1 part of it is 300x150.
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertEquals(300, cropped.getWidth());
		assertEquals(150, cropped.getHeight());
		assertTrue(a.isFinishing());
	}
}
