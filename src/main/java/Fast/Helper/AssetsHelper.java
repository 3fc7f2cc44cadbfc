/*
 * Reads a classpath resource, resolved relative to the anchor class, into a string. It returns
 * null when the resource is missing or unreadable, or when the charset name is unknown.
 */
package Fast.Helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取类路径上的资源文件（与anchor类同目录）
 */
public class AssetsHelper {

	/**
	 * 读取失败时返回null
	 */
	public static String getFromAssets(Class<?> anchor, String name, String charset) {
		try (InputStream in = anchor.getResourceAsStream(name)) {
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toString(charset);
		} catch (Exception e) {
			return null;
		}
	}
}
