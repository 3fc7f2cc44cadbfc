/*
 * Builds the demo launcher. It reads the app's own declared activities from the package manager
 * and keeps those in this package whose simple name starts with test__. It sorts them and binds
 * them to a list whose row tap starts the chosen class by name.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Start of the demo screens: lists every demo Activity the manifest declares in this package and
 * opens the one tapped.
 */
public class test__MainActivity extends BaseActivity {

	/**
	 * One row: the demo's name (its class name without the package and the "test__" prefix) and
	 * its class name.
	 */
	public static class demo {
		public String name = "";
		public String className = "";
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__mainactivity);

		final V1Adapter<demo> data = new V1Adapter<demo>(this, R.layout.test__main_item);
		data.bindListener(new V1Adapter.V1AdapterListener<demo>() {
			@Override
			public void Item_View(ViewHolder holder, demo src, int position) {
				// Fills the row from the demo object's fields through the adapter's viewBinding.
				data.viewBinding.set(holder.convertView, src);
			}

			@Override
			public void Item_Click(ViewHolder holder, demo src, int position) {
				// Starts the activity by class name inside this app, so every listed name must be
				// a declared activity, which getDemos ensures.
				startActivity(new Intent().setClassName(currContext, src.className));
			}
		});
		data.add(getDemos());
		data.bindTo(__.get(R.id.listView1));
	}

	private List<demo> getDemos() {
		List<String> names = new ArrayList<String>();
		try {
			// Full-name prefix such as com.beltadex.test__; the launcher matches it too and is
			// excluded below so it cannot list itself.
			String prefix = getClass().getPackage().getName() + ".test__";
			for (ActivityInfo info : getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES).activities) {
				if (info.name.startsWith(prefix) && !info.name.equals(getClass().getName())) {
					names.add(info.name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the list stays empty and the error is only logged.
			showLogError("test__MainActivity", e.toString());
		}
		// All names share the prefix, so sorting full names orders the rows by demo name.
		Collections.sort(names);
		List<demo> list = new ArrayList<demo>();
		for (String className : names) {
			demo d = new demo();
			d.className = className;
			// Drops everything up to and including test__, whose length is 6; e.g.
			// com.beltadex.test__Foo becomes Foo.
			d.name = className.substring(className.indexOf("test__") + 6);
			list.add(d);
		}
		return list;
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
