/*
 * Splits a semicolon-separated text of image addresses into a list or an array.
 */
package com.zalvalio.utils;

import java.util.ArrayList;

/**
 * 图片分割工具类。
 * 
 *
 */
public class ParserImageUrl {
	/**
	 * 把多张地址解析出来
	 * 
	 * @param pics
	 *            活动详情页返回的图片字符
	 * @return 多个图片网址
	 */
	public static ArrayList<String> parserUrl(String pics) {
		ArrayList<String> picList = new ArrayList<String>();
		// String.split drops trailing empty parts, so "a;b;" yields two entries while "a;;b" keeps
		// an empty middle one. Text with no semicolon, even empty text, becomes a single entry.
		if (pics.contains(";")) {
			String[] split = pics.split(";");
			for (int i = 0; i < split.length; i++) {
				picList.add(split[i]);
			}
		} else {
			picList.add(pics);
		}
		return picList;
	}

	public static String[] getPics(String pics) {
		String[] picList = {};
		if (pics.contains(";")) {
			picList = pics.split(";");
			return picList;
		}

		return new String[] { pics };
	}
}
