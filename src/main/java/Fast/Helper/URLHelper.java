/*
 * Two static URL helpers. One percent-encodes only spaces and runs of non-ASCII characters. The
 * other swaps the scheme, host and port for the fast.host system property.
 */
package Fast.Helper;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL编码和服务器地址的设置
 */
public class URLHelper {
	private static final Pattern HOST = Pattern.compile("^https?://[^/?#]*", Pattern.CASE_INSENSITIVE);

	/**
	 * 编码空格和非ASCII字符，保留URL的分隔符（:/?&=）
	 */
	public static String Encode(String s, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			int i = 0;
			while (i < s.length()) {
				char c = s.charAt(i);
				// A whole run of non-ASCII characters is encoded in one call, so a surrogate pair
				// is never split; for example "a 中b" becomes "a%20", then the encoded "中", then
				// "b".
				if (c > 0x7f) {
					int j = i;
					while (j < s.length() && s.charAt(j) > 0x7f)
						j++;
					sb.append(URLEncoder.encode(s.substring(i, j), charset));
					i = j;
					continue;
				}
				sb.append(c == ' ' ? "%20" : String.valueOf(c));
				i++;
			}
		} catch (Exception e) {
			// Any failure, such as an unsupported charset, returns the input unchanged.
			return s;
		}
		return sb.toString();
	}

	/**
	 * 设置了系统属性fast.host（如 http://127.0.0.1:8080）时，用它替换http(s)地址的协议、主机和端口；未设置时原样返回
	 */
	public static String redirect(String url) {
		String host = System.getProperty("fast.host");
		if (url == null || host == null || host.isEmpty())
			return url;
		Matcher m = HOST.matcher(url);
		return m.find() ? host.replaceAll("/+$", "") + url.substring(m.end()) : url;
	}
}
