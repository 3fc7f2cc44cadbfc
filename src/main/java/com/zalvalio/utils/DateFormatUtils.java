/*
 * Formats epoch times with SimpleDateFormat in the device's default time zone. Second counts
 * become a date or a date-time, and millisecond counts become minutes, seconds and milliseconds.
 */
package com.zalvalio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转化工具
 * 
 * @Description:类的作用
 */
public class DateFormatUtils {

	/**
	 * 把秒数转为年月日
	 *
	 * @param time
	 *            要转化的时间
	 */
	public static String formement(String time) {
		String times = null;
		// time must be non-null. Decimal text is parsed as a float and its fraction cut off; plain
		// text is parsed as a long. Both are seconds and are multiplied by 1000 for Date.
		if (time.contains(".")) {
			float ftime = Float.parseFloat(time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(((long) ftime) * 1000);
			String timeend = format.format(date);
			times = timeend;
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(Long.parseLong(time) * 1000);
			String timeend = format.format(date);
			times = timeend;
		}
		return times;
	}

	public static String formement(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/* 秒转为毫秒 */
		Date date = new Date(1000 * time);
		String time_end = format.format(date);
		return time_end;

	}

	public static String formementSFM(long time) {
		// Input is in milliseconds, and mm shows only the minutes within an hour. For example,
		// 3,725,000 ms (1 h 2 min 5 s) shows "02:05:00" in a zone with a whole-hour offset.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss:SS");
		Date date = new Date(time);
		String time_end = format.format(date);
		return time_end;
	}
}
