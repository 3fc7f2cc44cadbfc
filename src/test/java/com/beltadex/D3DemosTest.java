package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import Fast.Activity.IWBShareActivity;
import Fast.D3.OAuth.SinaWeibo;
import Fast.D3.Payment.D3PayListener;
import Fast.D3.Share.FrmManager;

import com.beltadex.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvalio.Session;
import com.zalvalio.bozhong.wxapi.WXEntryActivity;

import org.json.JSONObject;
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

import support.Backend;
import support.Ui;

/** The sign-in, share and pay demos, each answered by its SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class D3DemosTest {
	private HttpServer server;

	@After
	public void tearDown() {
		Backend.stop();
		if (server != null) {
			server.stop(0);
		}
	}

	private static int logged(Class<?> screen, String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(screen.getName())) {
			if (item.msg.equals(message)) {
				n++;
			}
		}
		return n;
	}

	/** The SDK's stand-in answers by opening an activity of the app with this intent. */
	private static Intent answer() {
		Ui.waitFor("the answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void eachShareTargetOfThePanelAnswersTheListener() {
		// The share picture is fetched through the setting; nothing listens there, so it goes without it.
		System.setProperty("fast.host", "http://127.0.0.1:9");
		Session.forget(FrmManager.class);
		test__Fast_D3_Share a = OpenDemo.open(test__Fast_D3_Share.class);
		a.__.get("分享").performClick();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = panel.getContentView();

		view.findViewWithTag("QQ好友").performClick();
		view.findViewWithTag("QQ空间").performClick();
		Ui.idle(100);
		assertEquals(2, logged(test__Fast_D3_Share.class, "onComplete:QQ"));

		view.findViewWithTag("微信朋友圈").performClick();
		Intent weChat = answer();
		assertEquals("com.zalvalio.bozhong.wxapi.WXEntryActivity", weChat.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
		assertEquals(1, logged(test__Fast_D3_Share.class, "onComplete:WeiXin"));

		view.findViewWithTag("新浪微博").performClick();
		Intent weibo = answer();
		ResolveInfo to = a.getPackageManager().resolveActivity(weibo, 0);
		assertEquals(IWBShareActivity.class.getName(), to.activityInfo.name);
		Robolectric.buildActivity(IWBShareActivity.class, weibo).setup();
		assertEquals(1, logged(test__Fast_D3_Share.class, "onComplete:SinaWeiBo"));

		view.findViewWithTag("复制链接").performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.baidu.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		view.findViewWithTag("取消").performClick();
		Ui.idle(1000);
		assertFalse(panel.isShowing());
	}

	/** The user that the demo logs for a sign-in: the provider's web API (the replacement server) gave its info. */
	private static JSONObject signedIn(String platform) throws Exception {
		String tag = test__Fast_D3_OAuth.class.getName();
		Ui.waitFor(platform + " to answer", () -> !ShadowLog.getLogsForTag(tag).isEmpty());
		String logged = ShadowLog.getLogsForTag(tag).get(0).msg;
		ShadowLog.clear();
		assertTrue(logged, logged.startsWith("onComplete:" + platform + ","));
		JSONObject user = new JSONObject(logged.substring(logged.indexOf(',') + 1));
		for (String field : new String[]{"openid", "nickname", "avatar"}) {
			assertFalse(logged, user.optString(field).isEmpty());
		}
		return user;
	}

	@Test
	public void signInsReachTheUsersInfo() throws Exception {
		Backend.start();
		test__Fast_D3_OAuth a = OpenDemo.open(test__Fast_D3_OAuth.class);
		a.findViewById(R.id.imageView1).performClick();
		signedIn("QQ");

		a.findViewById(R.id.imageView2).performClick();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer()).setup().get();
		assertTrue(entry.isFinishing());
		signedIn("WeiXin");

		a.findViewById(R.id.imageView3).performClick();
		// Weibo's token is kept for later shares.
		assertEquals(signedIn("SinaWeiBo").getString("openid"), SinaWeibo.AccessTokenKeeper.readAccessToken(a).getUid());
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
		// The demos' own listeners leave a cancel unlogged, so the orders here are placed with a listener that tells.
		final List<String> answers = new ArrayList<String>();
		Activity alipayScreen = OpenDemo.open(test__Fast_D3_Payment_Alipay.class);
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
					Log.e("D3DemosTest", "order service", e);
				}
			}
		});
		server.start();
		System.setProperty("fast.host", "http://127.0.0.1:" + server.getAddress().getPort());
		Activity wxScreen = OpenDemo.open(test__Fast_D3_Payment_WXpay.class);
		Fast.D3.Payment.WXpay.Pay wxpay = new Fast.D3.Payment.WXpay.Pay(wxScreen);
		wxpay.setOrderNo("W1");
		wxpay.setTotalFee(0.01);
		wxpay.submit(record(answers));
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer()).setup().get();
		assertEquals("cancelled W1", answers.get(1));
		assertTrue(entry.isFinishing());
	}
}
