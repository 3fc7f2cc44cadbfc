package com.zalvalio.fragment;

import static com.zalvalio.Session.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.Config.AppConfig;

import com.zalvalio.Session;
import com.zalvalio.activity.Activity_Login;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Message;
import com.zalvalio.activity.Activity_Mymessage;
import com.zalvalio.activity.Activity_Order_record;
import com.zalvalio.activity.Activity_Share2friend;
import com.zalvalio.activity.Activity_Shouhuo;
import com.zalvalio.activity.Activity_What_commodity_shaidan;
import com.zalvalio.activity.Activity_Winner_record;
import com.zalvalio.activity.Activity_kefu_web;
import com.zalvalio.bozhong.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Ui;

/** The personal centre, tab 4 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	private ActivityController<Activity_Main> main;
	private BaseFragmentV1 centre;

	@Before
	public void start() {
		Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	private void openTab() {
		main = Robolectric.buildActivity(Activity_Main.class).setup();
		Ui.idle(600);
		centre = ((MyFragmentPagerAdapter) Activity_Main.vpager.getAdapter()).get(4);
		Activity_Main.vpager.setCurrentItem(4);
	}

	private String text(String tag) {
		return ((TextView) centre.__.get(tag)).getText().toString();
	}

	/** Taps the entry and returns the screen it starts. */
	private Intent open(String tag) {
		centre.__.get(tag).performClick();
		return shadowOf(main.get()).getNextStartedActivity();
	}

	@Test
	public void showsTheMemberAndSignsInOnceADay() {
		Session.login("13800000001");
		openTab();
		Ui.waitFor("the member", () -> text("抢币").equals("1000"));
		assertEquals("云购达人", text("昵称"));
		assertEquals("1", text("推广id"));
		assertEquals("10", text("积分"));
		centre.__.get("头部抢币").performClick();
		toast("已赚到积分+1");
		assertEquals("11", text("积分"));
		centre.__.get("头部抢币").performClick();
		toast("亲，明天再来吧~");
		assertEquals(11, Session.member("1").optInt("score"));
	}

	@Test
	public void entriesOpenTheirScreens() {
		Session.login("13800000001");
		openTab();
		assertEquals(Activity_Winner_record.class.getName(), open("中奖记录").getComponent().getClassName());
		assertEquals(Activity_Order_record.class.getName(), open("购买记录").getComponent().getClassName());
		Intent mine = open("我的晒单");
		assertEquals(Activity_What_commodity_shaidan.class.getName(), mine.getComponent().getClassName());
		assertEquals(1, mine.getIntExtra("uid", 0));
		assertEquals(Activity_Shouhuo.class.getName(), open("收货地址").getComponent().getClassName());
		assertEquals(Activity_Mymessage.class.getName(), open("我的信息").getComponent().getClassName());
		Intent messages = open("消息");
		assertEquals(Activity_Message.class.getName(), messages.getComponent().getClassName());
		assertTrue(messages.getBooleanExtra("isPersional", false));
		assertEquals(Activity_Share2friend.class.getName(), open("邀请好友").getComponent().getClassName());
		Activity_kefu_web notice = Robolectric.buildActivity(Activity_kefu_web.class, open("客服")).setup().get();
		assertEquals("注意事项", ((TextView) notice.findViewById(R.id.tv_mid)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("友情提醒"));
		centre.__.get("充值").performClick();
		toast("敬请期待~");
	}

	@Test
	public void clearsTheCacheAfterTheConfirm() throws Exception {
		openTab();
		File cached = new File(AppConfig.get(main.get()).getCurrImageDir(), "cached.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		centre.__.get("清除缓存").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.queding).performClick();
		toast("清除缓存完毕");
		assertFalse(cached.exists());
	}

	@Test
	public void loggedOutTheEntriesAskToLogIn() {
		openTab();
		Ui.idle(1000);
		assertEquals(Activity_Login.class.getName(), open("中奖记录").getComponent().getClassName());
		assertEquals(Activity_Login.class.getName(), open("头部抢币").getComponent().getClassName());
		centre.__.get(R.id.btn_nowlogin).performClick();
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
		Session.login("13800000002");
		main.pause().resume();
		assertEquals("幸运星", text("昵称"));
		assertEquals("500", text("抢币"));
	}
}
