/*
 * Converts between text and Date with SimpleDateFormat in the default locale, pulls the
 * millisecond value out of /Date(...)/ strings, and formats a millisecond duration as minutes and
 * seconds.
 */
package Fast.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间转换
 */
public class DateTimeHelper {

	/**
	 * 文本转日期（宽松解析，如"2015-8-24 02:12"按"yyyy-MM-dd HH:mm"），失败返回null
	 */
	public static Date formatToDate(String text, String pattern) {
		try {
			SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.getDefault());
			// Lenient parsing also rolls out-of-range fields over, so month 13 becomes January of
			// the next year.
			fmt.setLenient(true);
			return fmt.parse(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 日期转文本，日期为null时返回""
	 */
	public static String formatToStr(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * .NET的JSON日期"/Date(1448937947437)/"转日期，失败返回null
	 */
	public static Date formatCToDate(String text) {
		Matcher m = Pattern.compile("Date\\((-?\\d+)").matcher(text == null ? "" : text);
		// Takes the first run of digits after "Date(", with an optional minus, so a zone suffix
		// such as +0800 is ignored. A number too large for long makes Long.parseLong throw
		// NumberFormatException.
		return m.find() ? new Date(Long.parseLong(m.group(1))) : null;
	}

	/**
	 * 毫秒转"mm:ss"
	 */
	public static String formatTime(int ms) {
		int s = ms / 1000;
		// Minutes are not folded into hours: 3,725,000 ms is 3725 s, shown as 62:05.
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
