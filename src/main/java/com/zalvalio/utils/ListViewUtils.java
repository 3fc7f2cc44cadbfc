/*
 * Makes a ListView as tall as all its rows together. It builds and measures every adapter item,
 * then sets the layout height to their sum plus the dividers between them.
 */
package com.zalvalio.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 测量listview
 * 
 */
public class ListViewUtils {
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();

		int totalHeight = 0;
		int count = adapter.getCount();
		// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three 100 px rows with a 2 px divider give 300 + 2 * 2 = 304. The adapter and layout
		// params must already be set.
		params.height = totalHeight + listView.getDividerHeight()
				* (count - 1);

		listView.setLayoutParams(params);
	}
}
