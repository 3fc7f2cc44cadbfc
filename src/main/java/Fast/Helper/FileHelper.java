/*
 * File utilities: creating directories, building random and URL-derived file names, resolving a
 * Uri to a filesystem path, and reading or writing UTF-8 text. Failures mostly come back as empty
 * strings or null rather than as exceptions.
 */
package Fast.Helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 文件与目录
 */
public class FileHelper {

	/**
	 * 创建目录（已存在时直接返回）
	 */
	public static File MkDirs(String dir) {
		File file = new File(dir);
		// A failing mkdirs is not reported, so the returned File may still not exist.
		if (!file.exists())
			file.mkdirs();
		return file;
	}

	/**
	 * 唯一的文件名（不含扩展名）
	 */
	public static String getRndName() {
		// A random UUID with the hyphens removed, which is 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * content://或file://的Uri转文件路径，失败返回""
	 */
	public static String getUriFilePath(Context context, Uri uri) {
		if (uri == null)
			return "";
		// File URIs are read directly. Anything else is looked up through the content resolver's
		// DATA column, and a missing row, column or value gives "".
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String[] proj = { MediaStore.Images.Media.DATA };
		try (Cursor c = context.getContentResolver().query(uri, proj, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				String path = c.getString(c.getColumnIndexOrThrow(proj[0]));
				return path == null ? "" : path;
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * URL中的文件名（最后一段路径）
	 */
	public static String getUrlToFileName(String url) {
		String path = url.split("[?#]")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * URL的缓存文件名（MD5），url为null时返回null
	 */
	public static String getUrlToTempFileName(String url) {
		if (url == null)
			return null;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			// %032x keeps leading zeros, so the name is always 32 characters long.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取文本文件，失败返回""
	 */
	public static String readFile(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Overwrites the file. All errors are swallowed, including the NullPointerException from a
	 * null text.
	 */
	public static void writeFile(File file, String text) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
		}
	}
}
