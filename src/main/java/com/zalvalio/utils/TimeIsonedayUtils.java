/*
 * Takes the current time in the default time zone and zeroes hour, minute, second and millisecond,
 * e.g. 15:42:07.123 becomes 00:00:00.000 of the same date.
 */
package com.zalvalio.utils;

import java.util.Calendar;

/**
 * 判断是否同一天
 */
public class TimeIsonedayUtils {

	/**
	 * 今天零点的时间（毫秒）
	 */
	public static long getTimesnight() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
