/*
 * Small working replacement for the SlidingMenu library's FragmentActivity base: the window's content
 * is a SlidingMenu; setContentView fills its content frame and setBehindContentView its menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getContentFrame(), false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.getContentFrame().removeAllViews();
		mSlidingMenu.getContentFrame().addView(view);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	/**
	 * Whether the action bar slides with the content. The app's theme has no action bar, so
	 * the content is the whole window either way.
	 */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
}
