package Fast.D3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.PopupWindow;

import Fast.D3.Payment.D3PayListener;

import com.beltadex.test__Fast_D3_OAuth;
import com.beltadex.test__Fast_D3_Payment_Alipay;
import com.beltadex.test__Fast_D3_Payment_WXpay;
import com.beltadex.test__Fast_D3_Share;
import com.beltadex.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvalio.bozhong.R;
import com.zalvalio.bozhong.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class D3Test {
	private HttpServer server;

	@After
	public void tearDown() {
		System.clearProperty("fast.host");
		if (server != null) {
			server.stop(0);
		}
	}

	private static boolean logged(Class<?> screen, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(screen.getName())) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/** WeChat, played by its stand-in, answers by opening the app's entry activity with this intent. */
	private static Intent weChatAnswer() {
		Ui.waitFor("WeChat to answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void shareFromThePanelReachesTheListener() {
		test__Fast_D3_Share a = Robolectric.buildActivity(test__Fast_D3_Share.class).setup().get();
		a.__.get("分享").performClick();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		panel.getContentView().findViewWithTag("QQ好友").performClick();
		Ui.idle(100);
		assertTrue(logged(test__Fast_D3_Share.class, "onCancel:QQ"));
	}

	@Test
	public void weChatSignInReachesTheListener() {
		test__Fast_D3_OAuth a = Robolectric.buildActivity(test__Fast_D3_OAuth.class).setup().get();
		a.findViewById(R.id.imageView2).performClick();

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer()).setup().get();
		assertTrue(logged(test__Fast_D3_OAuth.class, "onCancel:WeiXin"));
		assertTrue(entry.isFinishing());
	}

	private static D3PayListener record(final List<String> answers) {
		return new D3PayListener() {
			@Override
			public void onPaySuccess(String OrderNo) {
				answers.add("paid " + OrderNo);
			}

			@Override
			public void onPayFail(String OrderNo) {
				answers.add("failed " + OrderNo);
			}

			@Override
			public void onPayError(String OrderNo) {
				answers.add("error " + OrderNo);
			}

			@Override
			public void onPayCancel(String OrderNo) {
				answers.add("cancelled " + OrderNo);
			}
		};
	}

	@Test
	public void paymentsAnswerUnpaid() throws Exception {
		final List<String> answers = new ArrayList<String>();
		Activity alipayScreen = Robolectric.buildActivity(test__Fast_D3_Payment_Alipay.class).setup().get();
		Fast.D3.Payment.Alipay.Pay alipay = new Fast.D3.Payment.Alipay.Pay(alipayScreen);
		alipay.setSubject("订单");
		alipay.setOrderNo("A1");
		alipay.setTotalFee(0.01);
		alipay.submit(record(answers));
		Ui.waitFor("Alipay to answer", () -> answers.size() == 1);
		assertEquals("cancelled A1", answers.get(0));

		// WeChat Pay's order service, reached through the setting, gives the order a prepay id.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pay/unifiedorder", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					byte[] body = "<xml><return_code>SUCCESS</return_code><prepay_id>wx201</prepay_id></xml>".getBytes("UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					Log.e("D3Test", "order service", e);
				}
			}
		});
		server.start();
		System.setProperty("fast.host", "http://127.0.0.1:" + server.getAddress().getPort());
		Activity wxScreen = Robolectric.buildActivity(test__Fast_D3_Payment_WXpay.class).setup().get();
		Fast.D3.Payment.WXpay.Pay wxpay = new Fast.D3.Payment.WXpay.Pay(wxScreen);
		wxpay.setOrderNo("W1");
		wxpay.setTotalFee(0.01);
		wxpay.submit(record(answers));
		Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer()).setup();
		assertEquals("cancelled W1", answers.get(1));
	}
}
