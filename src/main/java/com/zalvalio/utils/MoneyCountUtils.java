/*
 * Maps an amount given as text to a step of 1, 10 or 100, chosen by its range.
 */
package com.zalvalio.utils;

/**
 * 计算金额工具类
 * 
 */
public class MoneyCountUtils {
	/**
	 * 判断转换为的多少元之几
	 * 
	 * @param Y
	 *            多少元
	 * @return
	 */
	public static int moneyWhatY(String Y) {
		/* 转化为的多少元之几 */
		int Yuan = 0;
		// Zero and negative amounts give 0. For example, 99.5 gives 1, 100 gives 10 and 1000 gives
		// 100. Non-numeric text throws NumberFormatException.
		if (Float.parseFloat(Y) > 0 && Float.parseFloat(Y) < 100) {
			Yuan = 1;
		}
		if (Float.parseFloat(Y) >= 100 && Float.parseFloat(Y) < 1000) {
			Yuan = 10;
		}
		if (Float.parseFloat(Y) >= 1000) {
			Yuan = 100;
		}

		return Yuan;
	}
}
