/*
 * Downloads a URL over HttpURLConnection into a file. It either blocks the caller or runs on a new
 * thread, with listener callbacks posted to the main looper. Data goes to a temporary .part file
 * in the target directory and is renamed to the final name only after the whole body has been
 * read, so a failed download never leaves a partial file under the final name. getInstance lazily
 * creates one shared instance.
 */
package Fast.Helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：同步，或在后台线程下载并在UI线程回调
 */
public class DownLoadHelper {
	private static final String TAG = "DownLoadHelper";
	private static DownLoadHelper instance = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized DownLoadHelper getInstance() {
		if (instance == null)
			instance = new DownLoadHelper();
		return instance;
	}

	/**
	 * 同步下载到dir/fileName，失败返回null
	 */
	public File downLoadFile(String url, String dir, String fileName) {
		// Runs on the calling thread, so it cannot be used on the main thread, where Android
		// forbids network access.
		return download(url, dir, fileName, null);
	}

	/**
	 * 后台下载到dir/fileName，回调在UI线程
	 */
	public void downLoadFile(final String url, final String dir, final String fileName, final DownloadListener listener) {
		// Callbacks arrive in the order onStart, any onProcess updates, then exactly one of
		// onSuccess or onFail, because all are posted to the same main-thread handler in that
		// order. The listener must not be null. This class never invokes onCancel.
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						listener.onStart();
					}
				});
				final File file = download(url, dir, fileName, listener);
				post(new Runnable() {
					@Override
					public void run() {
						if (file != null)
							listener.onSuccess(file.getPath());
						else
							listener.onFail();
					}
				});
			}
		}).start();
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	private File download(String url, String dir, String fileName, final DownloadListener listener) {
		File file = new File(FileHelper.MkDirs(dir), fileName);
		File part = null;
		HttpURLConnection conn = null;
		try {
			// The temporary file is created first, so an unwritable directory fails before any
			// network traffic.
			part = File.createTempFile("dl_", ".part", file.getParentFile());
			conn = (HttpURLConnection) new URL(URLHelper.redirect(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure, for example 206 or 304.
			if (conn.getResponseCode() != 200) {
				Log.i(TAG, url + " statusCode = " + conn.getResponseCode());
				return null;
			}
			// This is -1 when the server sends no Content-Length, and that value reaches onProcess
			// unchanged.
			final int fileSize = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[8192];
				int n, size = 0;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					size += n;
					if (listener != null) {
						// Copied into a final local so that each posted update reports the size at
						// the moment it was read, not a later running total.
						final int downSize = size;
						post(new Runnable() {
							@Override
							public void run() {
								listener.onProcess(downSize, fileSize);
							}
						});
					}
				}
			}
			// The old file is removed first because renameTo may not replace an existing target.
			// If the rename still fails, null is returned. After a successful rename the part path
			// no longer exists, so the delete in finally removes nothing.
			file.delete();
			return part.renameTo(file) ? file : null;
		} catch (Exception e) {
			Log.i(TAG, url + " " + e);
			return null;
		} finally {
			if (part != null)
				part.delete();
			if (conn != null)
				conn.disconnect();
		}
	}

	public interface DownloadListener {
		void onStart();

		void onProcess(int downSize, int fileSize);

		void onSuccess(String localFilePath);

		void onFail();

		void onCancel();
	}
}
