package com.beltadex;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SQLite demo, a BaseActivity screen: it opens with its layout and keeps row 1 of each table through its buttons. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDemoTest {

	@Test
	public void opensAndSavesUpdatesAndReadsRowOne() {
		test__Example_002_SQLite screen = Robolectric.buildActivity(test__Example_002_SQLite.class).setup().get();
		EditText title = screen.__.get(R.id.editText1);
		EditText name = screen.findViewById(R.id.editText2);
		title.setText("第一条");
		screen.__.get(R.id.button1).performClick();
		title.setText("第二条");
		screen.__.get(R.id.button1).performClick();
		name.setText("新闻");
		screen.__.get(R.id.button3).performClick();

		title.setText("");
		name.setText("");
		screen.__.get(R.id.button2).performClick();
		screen.__.get(R.id.button4).performClick();
		assertEquals("第二条", title.getText().toString());
		assertEquals("新闻", name.getText().toString());
	}
}
