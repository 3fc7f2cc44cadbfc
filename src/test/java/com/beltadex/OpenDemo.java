package com.beltadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;

/** Test help: opens a demo the way a user does, by tapping its row in the demo launcher. */
final class OpenDemo {
	private OpenDemo() {
	}

	static <T extends Activity> T open(Class<T> demo) {
		test__MainActivity launcher = Robolectric.buildActivity(test__MainActivity.class).setup().get();
		ListView list = launcher.findViewById(R.id.listView1);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			list.performItemClick(rows.getView(i, null, list), i, i);
			Intent started = shadowOf(launcher).getNextStartedActivity();
			if (started.getComponent().getClassName().equals(demo.getName())) {
				return Robolectric.buildActivity(demo, started).setup().get();
			}
		}
		throw new AssertionError(demo.getName() + " is not in the demo launcher");
	}
}
