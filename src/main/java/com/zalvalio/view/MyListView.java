/*
 * Same as MyListViewV1, with only the constructor used when inflating from XML.
 */
package com.zalvalio.view;

import Fast.View.MyListViewV1;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页列表，只承载头部视图
 */
public class MyListView extends MyListViewV1 {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
