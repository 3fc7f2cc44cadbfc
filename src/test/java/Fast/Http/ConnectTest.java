/*
 * Drives Connect and ConnectBase against the Backend rule's server and against raw sockets. It
 * checks that every failing request calls fail with a code and then calls finish exactly once,
 * that a file upload reports cumulative progress, and that a cached GET still answers after the
 * backend stops. One shared Result listener records each callback, and the tests poll it with
 * Ui.waitFor because the answers come asynchronously. Some tests point requests at a local port by
 * setting the fast.host system property.
 */
package Fast.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import Fast.Helper.DownLoadHelper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;
import support.Ui;

/** The error paths, upload progress and cache of Connect, ConnectBase and DownLoadHelper that every screen's request rests on (success: the screen tests). */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Rule
	public final TestRule backend = Backend.rule();

	/**
	 * Implements both listener interfaces so one recorder serves either client; finish is counted
	 * rather than flagged, so a second call would show up as 2.
	 */
	static class Result implements Connect.HttpListener, ConnectBase.HttpListener {
		String success;
		int code;
		String fail;
		int finished;
		List<String> progress = new ArrayList<String>();

		public void success(String result) { success = result; }
		public void fail(int c, String msg) { code = c; fail = msg; }
		public void progress(int cur, int total) { progress.add(cur + "/" + total); }
		public void finish() { finished++; }
	}

	@Test
	public void anotherStatusAndADeadPortCallFailThenFinish() throws IOException {
		Result missing = new Result();
		new Connect(ctx).get("http://203.0.113.10/missing/1", missing);
		Ui.waitFor("404", () -> missing.finished == 1);
		assertEquals(404, missing.code);
		assertEquals("not found", missing.fail);
		assertNull(missing.success);

		// Port 0 lets the system pick a free port, and closing the socket at the end of the try
		// leaves nothing listening there, so the request is expected to be refused and reported
		// with code -1.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("fast.host", "http://127.0.0.1:" + s.getLocalPort());
		}
		Result dead = new Result();
		new Connect(ctx).get("http://203.0.113.10/wap_ad", dead);
		Ui.waitFor("refused", () -> dead.finished == 1);
		assertEquals(-1, dead.code);
		assertNull(dead.success);
	}

	@Test
	public void anUploadReportsTheBytesSentSoFarAndFinishesOnce() throws IOException {
		File photo = new File(ctx.getCacheDir(), "photo.jpg");
		// 2500 zero bytes make the upload span three 1024-byte steps: 1024, then 2048, then the
		// remaining 452 bytes to reach 2500.
		Files.write(photo.toPath(), new byte[2500]);
		HttpParams params = new HttpParams();
		params.put("img", photo);
		Result upload = new Result();
		new ConnectBase(ctx).post("http://203.0.113.10/add_shaidan", params, upload);
		Ui.waitFor("the answer", () -> upload.success != null);
		assertEquals("[1024/2500, 2048/2500, 2500/2500]", upload.progress.toString());
		assertEquals(1, upload.finished);
	}

	@Test
	public void aBodyCutShortIsAnError() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("fast.host", "http://127.0.0.1:" + s.getLocalPort());
			new Thread(() -> {
				try (Socket c = s.accept()) {
					new BufferedReader(new InputStreamReader(c.getInputStream())).readLine();
					// Announces a chunk longer than the bytes that follow and then closes the
					// connection, so the client sees a 200 status with a truncated body.
					c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n63\r\n{\"status\":".getBytes());
				} catch (IOException e) {
				}
			}).start();
			Result cut = new Result();
			new ConnectBase(ctx).get("http://203.0.113.10/get_categorys", cut);
			Ui.waitFor("the answer", () -> cut.finished == 1);
			assertEquals(-1, cut.code);
			assertNull(cut.success);
		}
	}

	@Test
	public void aCachedAnswerStillComesWhileTheBackendIsDown() {
		Result[] first = { new Result(), new Result() }, again = { new Result(), new Result() };
		for (Result[] r : new Result[][] { first, again }) {
			Connect c = new Connect(ctx);
			c.setCache(true);
			c.get("http://203.0.113.10/get_categorys", r[0]);
			ConnectBase b = new ConnectBase(ctx);
			b.setCache(true);
			b.get("http://203.0.113.10/wap_ad", r[1]);
			Ui.waitFor("the answers", () -> r[0].finished + r[1].finished == 2);
			// Stopping after the first round means the second round can only be answered from the
			// cache, so equal results show that the cached text came back unchanged.
			Backend.stop();
		}
		assertEquals(first[0].success, again[0].success);
		assertEquals(first[1].success, again[1].success);
	}

	@Test
	public void aMissingDownloadGivesNullAndLeavesNoFile() {
		File dir = new File(ctx.getCacheDir(), "dl");
		assertNull(DownLoadHelper.getInstance().downLoadFile("http://203.0.113.10/missing/b.apk", dir.getPath(), "b.apk"));
		assertFalse(new File(dir, "b.apk").exists());
	}
}
