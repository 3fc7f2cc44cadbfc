package Fast.View;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class MyEmojiLayoutTest {

	@Test
	public void aFaceTappedGoesIntoTheTextAsAPictureAndTheDeleteKeyTakesItOut() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(screen);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText text = new EditText(screen);
		MyEmojiLayout emoji = new MyEmojiLayout(screen);
		emoji.setEmojiStyle(2);
		emoji.setEditText(text);
		root.addView(text);
		root.addView(emoji);
		screen.setContentView(root);
		Ui.idle(100);

		GridView page = (GridView) ((MyViewPager) emoji.getChildAt(0)).getChildAt(0);
		assertEquals("20 faces and the delete key", 21, page.getAdapter().getCount());
		page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
		assertEquals("[emoji2_2]", text.getText().toString());
		assertEquals(1, text.getText().getSpans(0, text.length(), ImageSpan.class).length);

		page.performItemClick(page.getAdapter().getView(20, null, page), 20, 20);
		assertEquals("", text.getText().toString());
	}
}
