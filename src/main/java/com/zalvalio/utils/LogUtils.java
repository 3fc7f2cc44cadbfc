/*
 * Thin wrappers over android.util.Log that all check the global LOGGING_ENABLED switch first.
 * Helpers build prefixed tags within a 23-character limit. Debug and verbose calls also require
 * Log.isLoggable for the tag, while info, warn and error log whenever the switch is on. LOGI and
 * the one-argument LOGE use fixed tags instead of a caller tag.
 */
package com.zalvalio.utils;

import android.util.Log;

/**
 * 打印日志
 */
public class LogUtils {
	private static final String LOG_PREFIX = "QTCV_";
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
	private static final int MAX_LOG_TAG_LENGTH = 23;
	/**
	 * Public and not final, so callers can silence every wrapper at run time.
	 */
	public static boolean LOGGING_ENABLED = true;
	private static String TAG = "Always";

	public static String makeLogTag(String str) {
		// The prefix is 5 characters, leaving 18. Longer names are cut to 17 characters, so a
		// 20-character name gives a 22-character tag. An 18-character name stays whole and gives
		// 23.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
			return LOG_PREFIX
					+ str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH
							- 1);
		}

		return LOG_PREFIX + str;
	}

	/**
	 * Don't use this when obfuscating class names!
	 */
	public static String makeLogTag(Class cls) {
		return makeLogTag(cls.getSimpleName());
	}

	public static void LOGD(final String tag, String message) {
		if (LOGGING_ENABLED) {
			// isLoggable follows the tag's configured level, which is INFO by default. So debug
			// output is normally suppressed even when logging is enabled.
			if (Log.isLoggable(tag, Log.DEBUG)) {
				Log.d(tag, message);
			}
		}
	}

	public static void LOGD(final String tag, String message, Throwable cause) {
		if (LOGGING_ENABLED) {
			if (Log.isLoggable(tag, Log.DEBUG)) {
				Log.d(tag, message, cause);
			}
		}
	}

	public static void LOGV(final String tag, String message) {
		if (LOGGING_ENABLED) {
			if (Log.isLoggable(tag, Log.VERBOSE)) {
				Log.v(tag, message);
			}
		}
	}

	public static void LOGV(final String tag, String message, Throwable cause) {
		if (LOGGING_ENABLED) {
			if (Log.isLoggable(tag, Log.VERBOSE)) {
				Log.v(tag, message, cause);
			}
		}
	}

	/**
	 * Always logs under the fixed tag held in TAG and skips the isLoggable check.
	 */
	public static void LOGI(String message) {
		if (LOGGING_ENABLED) {
			Log.i(TAG, message);
		}
	}

	public static void LOGW(final String tag, String message) {
		if (LOGGING_ENABLED) {
			Log.w(tag, message);
		}
	}

	public static void LOGW(final String tag, String message, Throwable cause) {
		if (LOGGING_ENABLED) {
			Log.w(tag, message, cause);
		}
	}

	public static void LOGE(final String tag, String message) {
		if (LOGGING_ENABLED) {
			Log.e(tag, message);
		}
	}

	/**
	 * Uses the fixed tag "Debug:" rather than TAG or a caller tag.
	 */
	public static void LOGE(String message) {
		if (LOGGING_ENABLED) {
			Log.e("Debug:", message);
		}
	}

	public static void LOGE(final String tag, String message, Throwable cause) {
		if (LOGGING_ENABLED) {
			Log.e(tag, message, cause);
		}
	}

	/**
	 * The private constructor allows only static use.
	 */
	private LogUtils() {
	}
}
