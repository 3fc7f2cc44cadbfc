package Fast.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Fast.Helper.DownLoadHelper;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Ui;

/** Connect and DownLoadHelper against a server on 127.0.0.1, reached through the fast.host setting. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private HttpServer server;
	private final List<String> seen = new ArrayList<>();
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			seen.add(ex.getRequestMethod() + " " + path + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] out = ("{\"path\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		System.setProperty("fast.host", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("fast.host");
	}

	static class Result implements Connect.HttpListener {
		String success;
		int code;
		String fail;
		int finished;

		public void success(String result) { success = result; }
		public void fail(int c, String msg) { code = c; fail = msg; }
		public void progress(int cur, int total) { }
		public void finish() { finished++; }
	}

	@Test
	public void getAndPostReachTheServerAndCallSuccess() {
		Result get = new Result();
		Result post = new Result();
		new Connect(ctx).get("http://203.0.113.10/get_member/7", get);
		HttpParams params = new HttpParams();
		params.put("uid", "7");
		params.put("name", "小明");
		new Connect(ctx).post("http://203.0.113.1:81/update_userinfo", params, post);
		Ui.waitFor("both replies", () -> get.finished == 1 && post.finished == 1);

		assertEquals("{\"path\":\"/get_member/7\"}", get.success);
		assertEquals("{\"path\":\"/update_userinfo\"}", post.success);
		assertTrue(seen.contains("GET /get_member/7 "));
		assertTrue(seen.contains("POST /update_userinfo uid=7&name=%E5%B0%8F%E6%98%8E"));
	}

	@Test
	public void otherStatusAndDeadPortCallFail() throws IOException {
		Result missing = new Result();
		new Connect(ctx).get("http://203.0.113.10/missing/1", missing);
		Ui.waitFor("404", () -> missing.finished == 1);
		assertEquals(404, missing.code);
		assertEquals("{\"path\":\"/missing/1\"}", missing.fail);

		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("fast.host", "http://127.0.0.1:" + port);
		Result dead = new Result();
		new Connect(ctx).get("http://203.0.113.10/wap_ad", dead);
		Ui.waitFor("refused", () -> dead.finished == 1);
		assertEquals(-1, dead.code);
		assertEquals(null, dead.success);
	}

	@Test
	public void downloadsThroughTheSettingWithCallbacksOnTheUiThread() throws IOException {
		File dir = new File(ctx.getCacheDir(), "dl");
		File file = DownLoadHelper.getInstance().downLoadFile("http://203.0.113.10:81/statics/uploads/a.jpg", dir.getPath(), "a.jpg");
		assertEquals("{\"path\":\"/statics/uploads/a.jpg\"}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertEquals(null, DownLoadHelper.getInstance().downLoadFile("http://203.0.113.10/missing/b.jpg", dir.getPath(), "b.jpg"));
		assertFalse(new File(dir, "b.jpg").exists());

		List<String> calls = new ArrayList<>();
		DownLoadHelper.getInstance().downLoadFile("http://203.0.113.10/c.apk", dir.getPath(), "c.apk", new DownLoadHelper.DownloadListener() {
			void call(String what) { calls.add(what + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the UI thread")); }
			public void onStart() { call("start"); }
			public void onProcess(int downSize, int fileSize) { call("process " + downSize + "/" + fileSize); }
			public void onSuccess(String path) { call("success " + new File(path).getName()); }
			public void onFail() { call("fail"); }
			public void onCancel() { call("cancel"); }
		});
		Ui.waitFor("download", () -> calls.size() == 3);
		assertEquals("[start, process 17/17, success c.apk]", calls.toString());
	}
}
