package Fast.Helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkHelperTest {
	private HttpServer server;

	/** Serves one text at a path of a local server. */
	private void serve(String path, final String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloadedAndInstalledOnceTheUserAgrees() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		serve("/version.xml", "<info><version>2.0</version><url>" + host + "/bozhong.apk</url><description>修复若干问题</description></info>");
		serve("/bozhong.apk", "apk");
		server.start();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

		new UpdateApkHelper(screen).CheckVersion(host + "/version.xml");
		Ui.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Ui.waitFor("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
