/*
 * Checks the personal centre, tab 4 of the main screen: the member figures it shows, the
 * once-a-day sign-in, where each entry leads, clearing the cache, and the logged-out state. open()
 * taps an entry by its tag and returns the name of the screen that started, so one test can walk
 * every entry in turn.
 */
package com.zalvalio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import Fast.Activity.BaseFragmentV1;
import Fast.Config.AppConfig;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Screens;
import support.Ui;

/** The personal centre, tab 4 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	@Rule
	public final TestRule backend = Backend.rule();

	/** Taps the entry and returns the class name of the screen it starts. */
	private static String open(BaseFragmentV1 centre, String tag) {
		Ui.click(centre, tag);
		return Ui.startedName();
	}

	@Test
	public void showsTheMemberAndSignsInOnceADay() {
		Screens.login("13800000001");
		// Spends one coin before the tab opens, so only the tab's own fetch can show 999.
		Backend.buy("1", "119", 1);
		Screens.main();
		BaseFragmentV1 centre = Screens.tab(4);
		// 999, not the 1000 of the login: the tab's own get_member has answered, and can't answer after the sign-in.
		Ui.waitFor("the member", () -> Ui.text(centre, "抢币").equals("999"));
		assertEquals("云购达人", Ui.text(centre, "昵称"));
		assertEquals("1", Ui.text(centre, "推广id"));
		assertEquals("10", Ui.text(centre, "积分"));
		Ui.click(centre, "头部抢币");
		// The first sign-in adds one point, 10 to 11; the second tap on the same day is refused,
		// and the backend score stays 11.
		Ui.toast("已赚到积分+1");
		assertEquals("11", Ui.text(centre, "积分"));
		Ui.click(centre, "头部抢币");
		Ui.toast("亲，明天再来吧~");
		assertEquals(11, Backend.member("1").optInt("score"));
	}

	@Test
	public void entriesOpenTheirScreens() {
		Screens.login("13800000001");
		Screens.main();
		BaseFragmentV1 centre = Screens.tab(4);
		assertEquals(Activity_Winner_record.class.getName(), open(centre, "中奖记录"));
		assertEquals(Activity_Order_record.class.getName(), open(centre, "购买记录"));
		assertEquals(Activity_What_commodity_shaidan.class.getName(), open(centre, "我的晒单"));
		assertEquals(Activity_Shouhuo.class.getName(), open(centre, "收货地址"));
		assertEquals(Activity_Mymessage.class.getName(), open(centre, "我的信息"));
		assertEquals(Activity_Message.class.getName(), open(centre, "消息"));
		assertEquals(Activity_Share2friend.class.getName(), open(centre, "邀请好友"));
		Ui.click(centre, "客服");
		Activity_kefu_web notice = Ui.next(Activity_kefu_web.class);
		assertEquals("注意事项", Ui.text(notice, R.id.tv_mid));
		// The notice loads its text as data rather than from a URL, so the shadow's last
		// loadDataWithBaseURL holds it.
		assertTrue(shadowOf((WebView) notice.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.contains("友情提醒"));
		Ui.click(centre, "充值");
		// The top-up entry only shows a toast and starts nothing.
		Ui.toast("敬请期待~");
	}

	@Test
	public void clearsTheCacheAfterTheConfirm() throws Exception {
		Activity_Main main = Screens.main();
		File cached = new File(AppConfig.get(main).getCurrImageDir(), "cached.jpg");
		// createNewFile returns true only when the file did not already exist, so the cache file
		// is new before clearing.
		assertTrue(cached.createNewFile());
		Ui.click(Screens.tab(4), "清除缓存");
		Ui.click(ShadowDialog.getLatestDialog(), R.id.queding);
		Ui.toast("清除缓存完毕");
		assertFalse(cached.exists());
	}

	@Test
	public void loggedOutTheEntriesAskToLogIn() {
		// Built with no one signed in; the idle gives the tabs time to settle.
		ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
		Ui.idle(600);
		BaseFragmentV1 centre = Screens.tab(4);
		assertEquals(Activity_Login.class.getName(), open(centre, "中奖记录"));
		assertEquals(Activity_Login.class.getName(), open(centre, "头部抢币"));
		Ui.click(centre, R.id.btn_nowlogin);
		assertEquals(Activity_Login.class.getName(), Ui.startedName());
		Screens.login("13800000002");
		// Pausing and resuming makes the centre read the new member, here uid 2 with 500 coins.
		main.pause().resume();
		assertEquals("幸运星", Ui.text(centre, "昵称"));
		assertEquals("500", Ui.text(centre, "抢币"));
	}
}
