/*
 * Copies the map into a TreeMap so pages follow ascending integer key whatever the caller's map
 * order; e.g. keys 2, 0, 1 become pages 0, 1, 2. Context is unused.
 */
package com.zalvalio.adapter;

import Fast.Adapter.MyPagerAdapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 首页分类分页适配器，每页一个GridView（按页号排列）
 */
public class MyViewPagerAdapter extends MyPagerAdapter {

	public MyViewPagerAdapter(Context context, Map<Integer, GridView> map) {
		super(new ArrayList<View>(new TreeMap<Integer, GridView>(map).values()));
	}
}
