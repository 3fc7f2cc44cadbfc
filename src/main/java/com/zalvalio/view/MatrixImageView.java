/*
 * Exposes MyTouchImageView under this name with only the layout-inflation constructor, so it is
 * created from XML.
 */
package com.zalvalio.view;

import Fast.View.MyTouchImageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放、拖动的图片
 */
public class MatrixImageView extends MyTouchImageView {

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
