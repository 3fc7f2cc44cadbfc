/*
 * Pages the given views in list order; the context argument is accepted but not used.
 */
package com.zalvalio.adapter;

import Fast.Adapter.MyPagerAdapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 引导页适配器
 */
public class GuideViewPagerAdapter extends MyPagerAdapter {

	public GuideViewPagerAdapter(Context context, ArrayList<View> views) {
		super(views);
	}
}
