/*
 * A red, rounded count badge laid over a corner of a target view. It stays hidden until show,
 * which on first use swaps the target for a FrameLayout holding the target and the badge. Each
 * show then applies the chosen corner as gravity.
 */
package com.zalvalio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标View的一角显示数字
 */
public class BadgeView extends TextView {
	private View target;
	/**
	 * 1-based index into show's gravity table; 2, top right, is the default.
	 */
	private int position = 2;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A 9dp radius with an 18dp minimum width makes a one-digit badge a circle and wider text
		// a pill.
		bg.setCornerRadius(dip(9));
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setMinWidth(dip(18));
		setPadding(dip(4), 0, dip(4), 0);
		setVisibility(View.GONE);
	}

	/**
	 * 1左上 2右上 3左下 4右下 5居中
	 */
	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void show() {
		// Runs only the first time; once attached, later calls just update gravity and visibility.
		// The target must already have a ViewGroup parent.
		if (getParent() == null) {
			// 用FrameLayout替换目标，使角标叠在目标上
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			FrameLayout frame = new FrameLayout(getContext());
			parent.removeView(target);
			// The frame takes the target's original layout params, so they must be read here,
			// before frame.addView gives the target new ones.
			parent.addView(frame, index, target.getLayoutParams());
			frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			frame.addView(this);
		}
		int[] gravity = { Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
				Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM, Gravity.CENTER };
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, gravity[position - 1]));
		setVisibility(View.VISIBLE);
	}

	private int dip(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
