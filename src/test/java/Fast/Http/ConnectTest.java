package Fast.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import Fast.Helper.DownLoadHelper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;
import support.Ui;

/** The error paths of Connect and DownLoadHelper that every screen's request rests on (success: the screen tests). */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Rule
	public final TestRule backend = Backend.rule();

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
	public void anotherStatusAndADeadPortCallFailThenFinish() throws IOException {
		Result missing = new Result();
		new Connect(ctx).get("http://203.0.113.10/missing/1", missing);
		Ui.waitFor("404", () -> missing.finished == 1);
		assertEquals(404, missing.code);
		assertEquals("not found", missing.fail);
		assertNull(missing.success);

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
	public void aMissingDownloadGivesNullAndLeavesNoFile() {
		File dir = new File(ctx.getCacheDir(), "dl");
		assertNull(DownLoadHelper.getInstance().downLoadFile("http://203.0.113.10/missing/b.apk", dir.getPath(), "b.apk"));
		assertFalse(new File(dir, "b.apk").exists());
	}
}
