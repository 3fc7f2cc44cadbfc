/*
 * Reads the default display's size in pixels for the current orientation and returns width at
 * index 0 and height at index 1.
 */
package com.zalvalio.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高
 */
public class WHManager {

	/**
	 * @return {宽, 高}，单位像素
	 */
	public static int[] getWindowWH(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return new int[] { metric.widthPixels, metric.heightPixels };
	}
}
