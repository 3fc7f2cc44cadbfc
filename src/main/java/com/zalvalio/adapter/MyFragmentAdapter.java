package com.zalvalio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvalio.fragment.Fragment_Message_left;
import com.zalvalio.fragment.Fragment_Message_right;

/**
 * 消息页适配器：公告、消息
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

	public MyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return Fragment_Message_left.newInstance();
		}
		return Fragment_Message_right.newInstance();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
