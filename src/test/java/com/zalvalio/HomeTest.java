package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.VbaseAdapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Message;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_What_commodity;
import com.zalvalio.activity.Activity_Zuixinjiexiao;
import com.zalvalio.activity.Activity_web;
import com.zalvalio.bozhong.R;
import com.zalvalio.view.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import shop.ShopServer;
import support.Backend;
import support.Ui;

/** Fragment_Home, the main screen's first tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HomeTest {
	private ShopServer server;

	@Before
	public void start() {
		server = Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	@Test
	public void bannerShowsTheAdsAndACategoryOpensItsProducts() {
		Activity_Main main = Screens.main();
		View home = Screens.page(0);
		Ui.waitFor("the categories", () -> ((MyViewPager) home.findViewById(R.id.vp_home)).getAdapter() != null);
		VbaseAdapter<?> ads = (VbaseAdapter<?>) ((AdapterView<?>) home.findViewById(R.id.viewflow)).getAdapter();
		Ui.waitFor("the ads", () -> ads.getSize() == 3);
		assertEquals("http://203.0.113.10:81/statics/uploads/ad/1.jpg", ads.get(0));
		assertEquals("http://203.0.113.10:81/statics/uploads/ad/3.jpg", ads.get(2));

		GridView grid = (GridView) ((MyViewPager) home.findViewById(R.id.vp_home)).getChildAt(0);
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity_What_commodity list = Screens.next(main, Activity_What_commodity.class);
		assertEquals("手机数码", ((TextView) list.findViewById(R.id.tv_mid)).getText().toString());
		Screens.row(Screens.rows(list.getWindow().getDecorView(), R.id.mv_hot_shop, 2), "苹果 iPhone 6s");
	}

	@Test
	public void revealsCountDownAndOpenTheProductForTheCartResult() throws Exception {
		Screens.buy("1", "119", 30);
		Screens.buy("2", "115", 8);
		Activity_Main main = Screens.main();
		View home = Screens.page(0);
		Ui.waitFor("three reveals", () -> home.findViewWithTag("商品3").getVisibility() == View.VISIBLE);
		String left = Screens.text(home, "倒计时一");
		Ui.idle(1000);
		assertTrue(left + " then " + Screens.text(home, "倒计时一"), left.compareTo(Screens.text(home, "倒计时一")) > 0);
		assertTrue(Screens.text(home, "倒计时二").startsWith("02:"));

		home.findViewWithTag("商品2").performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertTrue("the product is opened for its cart result", opened.requestCode >= 0);
		Activity_Shop_details details = Screens.next(main, Activity_Shop_details.class);
		Ui.waitFor("the product", () -> Screens.text(details.getWindow().getDecorView(), "title").length() > 0);
		assertEquals(((TextView) home.findViewById(R.id.title_2)).getText().toString(),
				Screens.text(details.getWindow().getDecorView(), "title"));
		details.findViewById(R.id.ll_right).performClick();
		assertEquals(3, shadowOf(details).getResultCode());
		shadowOf(main).receiveResult(opened.intent, shadowOf(details).getResultCode(), null);
		assertEquals(3, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void countdownEndsAtZero() throws Exception {
		server.revealSeconds = 60;
		Screens.buy("1", "119", 30);
		Screens.main();
		View home = Screens.page(0);
		Ui.waitFor("the reveal", () -> Screens.text(home, "倒计时一").startsWith("00:"));
		Ui.idle(61000);
		assertEquals("00:00:00", Screens.text(home, "倒计时一"));
		assertTrue(Screens.text(home, "倒计时二").startsWith("00:"));
	}

	@Test
	public void noticeRotatesAndOpensTheShownArticle() {
		Activity_Main main = Screens.main();
		View home = Screens.page(0);
		TextSwitcher notice = (TextSwitcher) home.findViewById(R.id.ts_text);
		Ui.waitFor("the notice", () -> ((TextView) notice.getCurrentView()).getText().length() > 0);
		TextView shown = (TextView) notice.getCurrentView();
		String first = shown.getText().toString();
		assertTrue(first.startsWith("最新公告："));
		assertEquals(main.getResources().getColor(R.color.defcolor1), shown.getCurrentTextColor());
		Ui.idle(2000);
		String next = ((TextView) notice.getCurrentView()).getText().toString();
		assertNotEquals(first, next);

		home.findViewWithTag("滚动文字").performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_web.class.getName(), web.getComponent().getClassName());
		assertEquals("最新公告：" + web.getStringExtra("title"), next);
		assertEquals(next.contains("规则") ? "2" : next.contains("配送") ? "3" : "1", web.getStringExtra("id"));
	}

	@Test
	public void iconsOpenTheMenuTheMessagesAndTheLatestReveals() {
		Activity_Main main = Screens.main();
		View home = Screens.page(0);
		home.findViewById(R.id.ll_left).performClick();
		Ui.idle(1000);
		assertTrue(main.findViewById(R.id.mv_menu).isShown());

		home.findViewById(R.id.ll_right).performClick();
		assertEquals(Activity_Message.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		home.findViewWithTag("更多揭晓").performClick();
		assertEquals(Activity_Zuixinjiexiao.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
