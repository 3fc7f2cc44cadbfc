package com.zalvalio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Map;

/**
 * 首页分类分页适配器，每页一个GridView
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private Map<Integer, GridView> map;

	public MyViewPagerAdapter(Context context, Map<Integer, GridView> map) {
		this.map = map;
	}

	@Override
	public int getCount() {
		return map.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(map.get(position));
		return map.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(map.get(position));
	}
}
