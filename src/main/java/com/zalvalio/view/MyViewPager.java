/*
 * A ViewPager that keeps a chosen ancestor from taking its touch stream. setNestParent stores that
 * ancestor. On down and move the pager asks it not to intercept, and on up or cancel it lifts that
 * request, so swipes stay with the pager inside a scrolling parent. With no parent set, it behaves
 * like a plain ViewPager.
 */
package com.zalvalio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class MyViewPager extends ViewPager {
	private ViewParent mParent;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置需要控制拦截事件的父View
	 * 
	 * @param p
	 */
	public void setNestParent(ViewParent p) {
		mParent = p;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指按下时，禁止父view拦截事件
			if (mParent != null)
				mParent.requestDisallowInterceptTouchEvent(true);

			break;
		case MotionEvent.ACTION_MOVE:// 手指移动时，禁止父view拦截事件
			if (mParent != null)
				mParent.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:// 手指取消动作时，允许父view拦截事件
			if (mParent != null)
				mParent.requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:// 手指抬起时，允许父view拦截事件
			if (mParent != null)
				mParent.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		// Only the ancestor's interception changes; the pager's own decision still comes from
		// ViewPager.
		return super.onInterceptTouchEvent(ev);
	}

}
