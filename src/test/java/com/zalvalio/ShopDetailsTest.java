package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.VbaseAdapter;
import Fast.D3.Share.FrmManager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Calculation_result;
import com.zalvalio.activity.Activity_Login;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_Shopdetails_web;
import com.zalvalio.activity.Activity_Sure_orderlist;
import com.zalvalio.activity.Activity_Wangqi_jiexiao;
import com.zalvalio.bozhong.R;
import com.zalvalio.bozhong.wxapi.WXEntryActivity;
import com.zalvalio.fragment.Fragment_ShoppingCart.OrderListEntity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;
import support.Backend;
import support.Ui;

/** Activity_Shop_details, opened from the hot products tab, and the screens it links to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ShopDetailsTest {
	private ShopServer server;
	private Activity_Main main;

	@Before
	public void start() {
		server = Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	/** The product of the hot products tab whose row shows title, opened. */
	private Activity_Shop_details open(String title) {
		main = Screens.main();
		Screens.row(Screens.rows(Screens.page(1), R.id.mv_hot_shop, 8), title).findViewById(R.id.ll_shop_details_item).performClick();
		Activity_Shop_details details = Screens.next(main, Activity_Shop_details.class);
		Ui.waitFor("the product", () -> Screens.text(details.getWindow().getDecorView(), "title").equals(title));
		return details;
	}

	@Test
	public void showsTheProductItsLastWinnerAndWhoJoined() throws Exception {
		Screens.buy("1", "119", 2);
		Screens.buy("3", "119", 1);
		Activity_Shop_details details = open("咖啡兑换券 30元");
		View screen = details.getWindow().getDecorView();
		VbaseAdapter<?> banner = (VbaseAdapter<?>) ((AdapterView<?>) screen.findViewById(R.id.viewflow)).getAdapter();
		assertEquals(2, banner.getSize());
		assertEquals("http://203.0.113.10:81/statics/uploads//shopimg/20160101/802.jpg", banner.get(1));
		assertEquals("30", Screens.text(screen, "总需人次"));
		assertEquals("27", Screens.text(screen, "剩余人次"));
		assertEquals("商品期数: 2", Screens.text(screen, "商品期数"));
		assertEquals(10, ((ProgressBar) screen.findViewWithTag("进度")).getProgress());

		List<View> joined = Screens.rows(screen, R.id.mv_shop_details, 2);
		Ui.waitFor("the last winner", () -> Screens.text(screen, "幸运号码").length() > 0);
		Ui.idle(100);
		assertEquals("(北京市)", Screens.text(screen, "地址"));
		assertEquals("138*****002", Screens.text(screen, "获奖者"));
		assertEquals("1", ((TextView) Screens.row(joined, "138*****003").findViewById(R.id.count)).getText().toString());
		assertEquals("2", ((TextView) Screens.row(joined, "138*****001").findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void addsToTheCartAndBuysNow() {
		Activity_Shop_details details = open("美的 智能电饭煲 4L");
		View screen = details.getWindow().getDecorView();
		screen.findViewWithTag("加入购物车").performClick();
		assertEquals(Activity_Login.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		Session.login("13800000001");
		screen.findViewWithTag("加入购物车").performClick();
		Ui.waitFor("the cart count", () -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewWithTag("立即购买").performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pop = sheet.getContentView();
		assertEquals("￥10", ((TextView) pop.findViewById(R.id.tv_pop_money)).getText().toString());
		assertEquals("剩余30人次", ((TextView) pop.findViewById(R.id.tv_pop_count)).getText().toString());
		pop.findViewById(R.id.btn_pop_add).performClick();
		pop.findViewById(R.id.btn_pop_sure).performClick();

		Intent order = shadowOf(details).getNextStartedActivity();
		assertEquals(Activity_Sure_orderlist.class.getName(), order.getComponent().getClassName());
		assertEquals(20f, order.getExtras().getFloat("totalMoney"), 0f);
		@SuppressWarnings("unchecked")
		ArrayList<OrderEntity> items = (ArrayList<OrderEntity>) order.getExtras().getSerializable("shoplist");
		assertEquals(2, items.get(0).gonumber);
		assertEquals("112", items.get(0).shopid);
	}

	@Test
	public void aShareConfirmedInWeChatEarnsTheDailyBonusOnce() {
		Session.forget(FrmManager.class);
		Session.login("13800000001");
		Activity_Shop_details details = open("卡西欧 运动手表");
		for (String toast : new String[] { "分享成功，红包+1", "分享成功" }) {
			details.getWindow().getDecorView().findViewWithTag("分享").performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("微信好友").performClick();
			Ui.waitFor("WeChat to answer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
			Ui.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void linksOpenTheDetailPagePastRevealsAndTheCalculation() throws Exception {
		server.revealSeconds = 0;
		Screens.buy("2", "112", 30);
		Activity_Shop_details details = open("美的 智能电饭煲 4L");
		View screen = details.getWindow().getDecorView();
		screen.findViewWithTag("商品详情").performClick();
		Intent web = shadowOf(details).getNextStartedActivity();
		assertEquals(Activity_Shopdetails_web.class.getName(), web.getComponent().getClassName());
		assertEquals("<p>4升容量，智能预约，一键煮饭。</p>", web.getExtras().getString("content"));

		screen.findViewById(R.id.ll_yiwang).performClick();
		Activity_Wangqi_jiexiao past = Screens.next(details, Activity_Wangqi_jiexiao.class);
		List<View> periods = Screens.rows(past.getWindow().getDecorView(), R.id.mv_wangqi_jiexiao, 2);
		View first = Screens.row(periods, "期数：1");
		assertEquals("云购达人", Screens.text(first, "获奖者"));
		assertEquals("用户IP：10.0.0.21", Screens.text(first, "ip"));
		assertEquals("10000025", Screens.text(first, "幸运号码"));
		assertEquals("25", Screens.text(first, "本期参与"));
		assertEquals("幸运星", Screens.text(Screens.row(periods, "期数：2"), "获奖者"));

		screen.findViewById(R.id.bug).performClick();
		Activity_Calculation_result calc = Screens.next(details, Activity_Calculation_result.class);
		View list = calc.findViewById(R.id.mv_calculation_result);
		Screens.rows(list.getRootView(), R.id.mv_calculation_result, 10);
		calc.findViewById(R.id.tv_zhankai).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("展开 ↓", ((TextView) calc.findViewById(R.id.tv_zhankai)).getText().toString());
	}
}
