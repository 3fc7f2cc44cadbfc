package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.V1Adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;

import support.Ui;

/** Test help: opens a demo screen as a user does, by tapping its row in the demo launcher. */
final class Demos {
	private Demos() {
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Class<T> screen) {
		test__MainActivity main = Robolectric.buildActivity(test__MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listView1);
		V1Adapter<test__MainActivity.demo> rows = (V1Adapter<test__MainActivity.demo>) list.getAdapter();
		for (int i = 0; i < rows.getSize(); i++) {
			if (rows.get(i).className.equals(screen.getName())) {
				list.performItemClick(rows.getView(i, null, list), i, i);
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Ui.idle(100);
		return activity;
	}
}
