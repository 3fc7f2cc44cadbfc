/*
 * Builds the two-page messages pager from fresh fragment instances, left first, then right, so
 * each new adapter creates new fragments.
 */
package com.zalvalio.adapter;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;

import android.support.v4.app.FragmentManager;

import com.zalvalio.fragment.Fragment_Message_left;
import com.zalvalio.fragment.Fragment_Message_right;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 消息页适配器：公告、消息
 */
public class MyFragmentAdapter extends MyFragmentPagerAdapter {

	public MyFragmentAdapter(FragmentManager fm) {
		super(fm, new ArrayList<BaseFragmentV1>(Arrays.<BaseFragmentV1> asList(Fragment_Message_left.newInstance(),
				Fragment_Message_right.newInstance())));
	}
}
