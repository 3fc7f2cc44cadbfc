/*
 * Runs the sign-in, share and payment demo screens against the Backend server and checks how each
 * provider's answer reaches the app. Some answers arrive as a log line under the demo's class
 * name; others arrive through an activity that the test builds from the intent the demo started.
 * Logs are counted or read by tag. The backend is stopped after each test so the next one starts
 * from its own Backend.start.
 */
package com.beltadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.PopupWindow;

import Fast.Activity.IWBShareActivity;
import Fast.D3.OAuth.SinaWeibo;
import Fast.D3.Payment.D3PayListener;

import com.zalvalio.bozhong.wxapi.WXEntryActivity;
import com.zalvalio.bozhong.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.Backend;
import support.Screens;
import support.Ui;

/** The sign-in, share and pay demos, each answered by its SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class D3DemosTest {
	@After
	public void tearDown() {
		Backend.stop();
	}

	/**
	 * Counts exact matches, so a callback delivered twice shows up as 2 rather than passing
	 * silently.
	 */
	private static int logged(Class<?> screen, String message) {
		return Collections.frequency(Ui.logs(screen.getName()), message);
	}

	@Test
	public void eachShareTargetOfThePanelAnswersTheListener() {
		Backend.start();
		test__Fast_D3_Share a = Screens.demo(test__Fast_D3_Share.class);
		Ui.click(a, "分享");
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

		Ui.click(panel, "QQ好友");
		Ui.click(panel, "QQ空间");
		Ui.idle(100);
		// Both QQ targets log their completion without any activity being built, so the count is
		// 2.
		assertEquals(2, logged(test__Fast_D3_Share.class, "onComplete:QQ"));

		Ui.click(panel, "微信朋友圈");
		Intent weChat = Ui.started();
		assertEquals("com.zalvalio.bozhong.wxapi.WXEntryActivity", weChat.getComponent().getClassName());
		// Building the entry activity from the intent the click started delivers WeChat's answer,
		// which the demo then logs once.
		Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
		assertEquals(1, logged(test__Fast_D3_Share.class, "onComplete:WeiXin"));

		Ui.click(panel, "新浪微博");
		Intent weibo = Ui.started();
		// Resolving the intent checks that Weibo's answer is routed to IWBShareActivity before the
		// test builds that activity.
		ResolveInfo to = a.getPackageManager().resolveActivity(weibo, 0);
		assertEquals(IWBShareActivity.class.getName(), to.activityInfo.name);
		Robolectric.buildActivity(IWBShareActivity.class, weibo).setup();
		assertEquals(1, logged(test__Fast_D3_Share.class, "onComplete:SinaWeiBo"));

		Ui.click(panel, "复制链接");
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy-link target puts the shared URL on the clipboard instead of opening any app.
		assertEquals("http://www.baidu.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		Ui.click(panel, "取消");
		// The wait lets the panel's dismissal finish before isShowing is read.
		Ui.idle(1000);
		assertFalse(panel.isShowing());
	}

	@Test
	public void aShareOpenedAgainAfterTheFirstScreenClosedIsTheNewScreens() {
		Backend.start();
		test__Fast_D3_Share first = Screens.demo(test__Fast_D3_Share.class);
		Ui.click(first, "分享");
		Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "取消");
		first.finish();

		test__Fast_D3_Share again = Screens.demo(test__Fast_D3_Share.class);
		Ui.click(again, "分享");
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Both the panel and the WeChat dialog must belong to the second screen; a context kept
		// from the finished first screen would fail these assertSame checks.
		assertSame(again, panel.getContentView().getContext());
		Ui.click(panel, "微信好友");
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		Robolectric.buildActivity(WXEntryActivity.class, Ui.started()).setup();
		assertEquals(1, logged(test__Fast_D3_Share.class, "onComplete:WeiXin"));
	}

	/** The user that the demo logs for a sign-in: the provider's web API (the replacement server) gave its info. */
	private static JSONObject signedIn(String platform) throws Exception {
		String tag = test__Fast_D3_OAuth.class.getName();
		Ui.waitFor(platform + " to answer", () -> !Ui.logs(tag).isEmpty());
		String logged = Ui.logs(tag).get(0);
		// Clearing the log makes the next signedIn wait for a fresh line instead of reading this
		// one again.
		ShadowLog.clear();
		assertTrue(logged, logged.startsWith("onComplete:" + platform + ","));
		// The user JSON is everything after the first comma, so the platform name itself must
		// contain no comma.
		JSONObject user = new JSONObject(logged.substring(logged.indexOf(',') + 1));
		for (String field : new String[]{"openid", "nickname", "avatar"}) {
			assertFalse(logged, user.optString(field).isEmpty());
		}
		return user;
	}

	@Test
	public void signInsReachTheUsersInfo() throws Exception {
		Backend.start();
		test__Fast_D3_OAuth a = Screens.demo(test__Fast_D3_OAuth.class);
		a.findViewById(R.id.imageView1).performClick();
		signedIn("QQ");

		a.findViewById(R.id.imageView2).performClick();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, Ui.started()).setup().get();
		// The entry activity is expected to finish itself after handling the answer, leaving the
		// demo screen on top.
		assertTrue(entry.isFinishing());
		signedIn("WeiXin");

		a.findViewById(R.id.imageView3).performClick();
		// Weibo's token is kept for later shares.
		assertEquals(signedIn("SinaWeiBo").getString("openid"), SinaWeibo.AccessTokenKeeper.readAccessToken(a).getUid());
	}

	/**
	 * Turns each of the four pay outcomes into a line such as cancelled A1, so one list holds the
	 * answers of several orders in the order they came.
	 */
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
		Backend.start();
		// The demos' own listeners leave a cancel unlogged, so the orders here are placed with a listener that tells.
		final List<String> answers = new ArrayList<String>();
		Activity alipayScreen = Screens.demo(test__Fast_D3_Payment_Alipay.class);
		Fast.D3.Payment.Alipay.Pay alipay = new Fast.D3.Payment.Alipay.Pay(alipayScreen);
		alipay.setSubject("订单");
		alipay.setOrderNo("A1");
		alipay.setTotalFee(0.01);
		alipay.submit(record(answers));
		// Waits for the first answer only; the WeChat order's answer becomes the second entry.
		Ui.waitFor("Alipay to answer", () -> answers.size() == 1);
		assertEquals("cancelled A1", answers.get(0));

		// WeChat Pay's order service (the backend replacement) gives the demo's order a prepay id, so WeChat is
		// asked; it answers cancelled through the app's pay entry, which shows it unpaid and hands it on.
		Activity wxScreen = Screens.demo(test__Fast_D3_Payment_WXpay.class);
		wxScreen.findViewById(R.id.button1).performClick();
		WXPayEntryActivity entry = Ui.next(WXPayEntryActivity.class);
		assertEquals(View.VISIBLE, entry.findViewById(com.zalvalio.bozhong.R.id.ll_payunsuccee).getVisibility());
		assertTrue(Ui.logs(test__Fast_D3_Payment_WXpay.class.getName()).isEmpty());
		Fast.D3.Payment.WXpay.Pay wxpay = new Fast.D3.Payment.WXpay.Pay(wxScreen);
		wxpay.setOrderNo("W1");
		wxpay.setTotalFee(0.01);
		wxpay.submit(record(answers));
		// Once the pay entry opens again, the W1 cancel arrives as the list's second answer, after
		// Alipay's A1.
		Ui.next(WXPayEntryActivity.class);
		assertEquals("cancelled W1", answers.get(1));
	}
}
