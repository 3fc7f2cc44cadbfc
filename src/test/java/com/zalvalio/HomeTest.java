/*
 * Robolectric tests of the main screen's first tab: the ad banner and category grid, the reveal
 * countdowns, and the rotating notice. Each test opens the main screen through Screens, takes tab
 * 0, and uses Ui.waitFor to wait for data that loads asynchronously. It then asserts on views
 * found by id or by a label string. Backend.buy calls made before the screen opens set up
 * purchases that produce reveals. Ui.idle advances time so the countdowns and the notice move. The
 * class runs on a 1400dp-tall screen configuration.
 */
package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.Adapter.VbaseAdapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_What_commodity;
import com.zalvalio.activity.Activity_web;
import com.zalvalio.bozhong.R;
import com.zalvalio.view.MyViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import support.Backend;
import support.Screens;
import support.Ui;

/** Fragment_Home, the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HomeTest {
	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void bannerShowsTheAdsAndACategoryOpensItsProducts() {
		Screens.main();
		BaseFragmentV1 home = Screens.tab(0);
		VbaseAdapter<?> ads = (VbaseAdapter<?>) ((AdapterView<?>) Ui.view(home, R.id.viewflow)).getAdapter();
		// The banner adapter fills after the screen is up, so the test waits for exactly three ads
		// before reading the third by index 2.
		Ui.waitFor("the ads", () -> ads.getSize() == 3);
		assertEquals("http://203.0.113.10:81/statics/uploads/ad/3.jpg", ads.get(2));

		MyViewPager pages = Ui.view(home, R.id.vp_home);
		Ui.waitFor("the categories", () -> pages.getChildCount() > 0);
		GridView grid = (GridView) pages.getChildAt(0);
		assertEquals(7, grid.getAdapter().getCount());
		// Position 1 and id 1 pick the grid's second category. The list it opens shows that
		// category's name in its title bar.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity_What_commodity list = Ui.next(Activity_What_commodity.class);
		assertEquals("手机数码", Ui.text(list, R.id.tv_mid));
		// Ui.rows takes two rows of the opened list, and Ui.row finds the one titled with the
		// iPhone.
		Ui.row(Ui.rows(list, R.id.mv_hot_shop, 2), "苹果 iPhone 6s");
	}

	@Test
	public void revealsCountDownAndOpenTheProductForTheCartResult() {
		// Backend.buy takes user, product and count, as ShopDetailsTest's joined rows confirm.
		// Buying all 30 of product 119 sells it out, so it shows as a reveal.
		Backend.buy("1", "119", 30);
		Backend.buy("2", "115", 8);
		Activity_Main main = Screens.main();
		BaseFragmentV1 home = Screens.tab(0);
		// The third reveal slot becoming visible marks that the reveal list has arrived.
		Ui.waitFor("three reveals", () -> Ui.view(home, "商品3").getVisibility() == View.VISIBLE);
		String left = Ui.text(home, "倒计时一");
		Ui.idle(1000);
		// Both readings use the fixed-width "00:00:00" form, so string order matches time order.
		// After one idle second the second reading must sort lower.
		assertTrue(left + " then " + Ui.text(home, "倒计时一"), left.compareTo(Ui.text(home, "倒计时一")) > 0);
		assertTrue(Ui.text(home, "倒计时二").startsWith("02:"));

		Ui.click(home, "商品2");
		// The for-result intent is taken now so the details screen's result can be handed back to
		// main at the end.
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		Activity_Shop_details details = Ui.next(Activity_Shop_details.class);
		Ui.waitFor("the product", () -> Ui.text(details, "title").equals(Ui.text(home, R.id.title_2)));
		Ui.click(details, R.id.ll_right);
		// Main receives the result code that the details screen set when its right button was
		// pressed. It then moves the pager to item 3, the cart tab.
		shadowOf(main).receiveResult(opened.intent, shadowOf(details).getResultCode(), null);
		assertEquals(3, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void aCountdownStopsWithItsScreen() {
		Backend.buy("1", "119", 30);
		// The controller is built directly instead of through Screens.main so that the test can
		// drive pause, stop and destroy itself.
		ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
		Ui.idle(600);
		BaseFragmentV1 home = Screens.tab(0);
		Ui.waitFor("the reveal", () -> Ui.view(home, "商品1").getVisibility() == View.VISIBLE);
		TextView left = Ui.view(home, "倒计时一");
		// the cart tab's recommendations land first, so no answer comes after the screen is gone
		BaseFragmentV1 cart = ((MyFragmentPagerAdapter) Activity_Main.vpager.getAdapter()).get(3);
		Ui.waitFor("the cart", () -> ((ViewGroup) Ui.view(cart, R.id.ll_horiental_emtpy)).getChildCount() > 0);
		// After teardown the countdown text is read once. One idle second later it must be
		// unchanged, which shows the ticking stopped with the screen.
		main.pause().stop().destroy();
		String shown = left.getText().toString();
		Ui.idle(1000);
		assertEquals(shown, left.getText().toString());
	}

	@Test
	public void countdownEndsAtZero() {
		// With revealSeconds at 60 the countdown starts under a minute, so it reads "00:". Idling
		// 61000 ms runs it past its end, where it must hold at "00:00:00".
		Backend.server().revealSeconds = 60;
		Backend.buy("1", "119", 30);
		Screens.main();
		BaseFragmentV1 home = Screens.tab(0);
		Ui.waitFor("the reveal", () -> Ui.text(home, "倒计时一").startsWith("00:"));
		Ui.idle(61000);
		assertEquals("00:00:00", Ui.text(home, "倒计时一"));
		assertTrue(Ui.text(home, "倒计时二").startsWith("00:"));
	}

	@Test
	public void noticeRotatesAndOpensTheShownArticle() {
		Activity_Main main = Screens.main();
		BaseFragmentV1 home = Screens.tab(0);
		TextSwitcher notice = Ui.view(home, R.id.ts_text);
		Ui.waitFor("the notice", () -> notice.getCurrentView() != null && ((TextView) notice.getCurrentView()).getText().length() > 0);
		TextView shown = (TextView) notice.getCurrentView();
		String first = shown.getText().toString();
		assertTrue(first.startsWith("最新公告："));
		assertEquals(main.getResources().getColor(R.color.defcolor1), shown.getCurrentTextColor());
		String next = first;
		// The loop polls up to three times, two seconds apart, for at most six seconds. It stops
		// once the notice shows text that is neither empty (mid-switch) nor the first notice.
		for (int tick = 0; tick < 3 && (next.isEmpty() || next.equals(first)); tick++) {
			Ui.idle(2000);
			next = ((TextView) notice.getCurrentView()).getText().toString();
		}
		assertNotEquals(first, next);

		Ui.click(home, "滚动文字");
		Intent web = Ui.started();
		assertEquals(Activity_web.class.getName(), web.getComponent().getClassName());
		assertEquals(next, "最新公告：" + web.getStringExtra("title"));
		// The expected id follows from the shown title. A title containing 规则 gives "2", one
		// containing 配送 gives "3", and anything else gives "1".
		assertEquals(next.contains("规则") ? "2" : next.contains("配送") ? "3" : "1", web.getStringExtra("id"));
	}
}
