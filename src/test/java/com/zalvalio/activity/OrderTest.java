/*
 * Covers ordering from the cart: the confirmation screen, the payment choices, the result screen,
 * and the order and winner records, under Robolectric with the Backend rule. orderFromCart fills a
 * member's cart, ticks select-all and submits, then returns the confirmation screen. Each test
 * then pays or inspects, and reads balances, carts and orders back from the backend. The address
 * picker is started for a result, and its answer is passed back to the confirmation screen through
 * the shadow.
 */
package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import Fast.Adapter.MyFragmentPagerAdapter;

import com.zalvalio.bozhong.R;
import com.zalvalio.bozhong.wxapi.WXPayEntryActivity;
import com.zalvalio.fragment.Fragment_ShoppingCart;
import com.zalvalio.user.FastUtils;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.Backend;
import support.Screens;
import support.Ui;

/** Confirm and pay an order from the cart; the order records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderTest {
	@Rule
	public final TestRule backend = Backend.rule();

	/** Signs in uid, fills its cart with shop id/count pairs, ticks all rows and submits them from the cart tab. */
	private static Activity_Sure_orderlist orderFromCart(String uid, String... shopCounts) {
		// shopCounts alternates shop id and count, so "101","1","105","2" means one of shop 101
		// and two of shop 105.
		Fragment_ShoppingCart cart = Screens.cart(uid, shopCounts);
		((CheckBox) Ui.view(cart, R.id.check_order_all)).setChecked(true);
		// Gives the select-all tick a moment to apply to the rows before submitting.
		Ui.idle(100);
		Ui.click(cart, "提交订单");
		return Ui.next(Activity_Sure_orderlist.class);
	}

	/**
	 * Always adds the address for uid 1, whichever uid the cart uses; def is "Y" or "N".
	 */
	private static void address(String name, String def) {
		Backend.api("/add_address", "uid", "1", "shouhuoren", name, "mobile", "13912345678", "sheng", "广东省", "shi", "深圳市",
				"xian", "南山区", "jiedao", name + "家", "default", def);
	}

	@Test
	public void paysTheCartFromTheBalanceToTheChosenAddress() {
		address("张三", "Y");
		Activity_Sure_orderlist a = orderFromCart("1", "101", "1", "105", "2");
		// The price is 1 × ￥100 + 2 × ￥10 = 120, and the count is the two cart rows, not the three
		// units.
		assertEquals("共2件商品，120云购币", Ui.text(a, "价格"));
		// The default address arrives after the screen shows, so the test waits for it.
		Ui.waitFor("the default address", () -> Ui.text(a, "收件人").equals("张三"));
		assertEquals("广东省深圳市南山区张三家", Ui.text(a, "收获地址"));
		assertEquals(List.of("￥100", "￥10"), Ui.column(a, R.id.mv_sureorder, 2, "单价"));
		assertEquals(List.of("x1", "x2"), Ui.column(a, R.id.mv_sureorder, 2, "数量"));

		// Added after the confirmation screen opened; the picker still lists it, so it fetches the
		// addresses when it opens.
		address("李四", "N");
		Ui.click(a, "选择地址");
		Intent pick = Ui.started();
		Activity_Shouhuo list = Robolectric.buildActivity(Activity_Shouhuo.class, pick).setup().get();
		// Started from the order, the list shows its picking title rather than the one the
		// personal centre gets.
		assertEquals("选择收货地址", Ui.text(list, R.id.tv_mid));
		Ui.click(Ui.row(Ui.rows(list, R.id.mv_shouhuo, 2), "李四"), R.id.ll_dizhi_item);
		// In picking mode, tapping a row finishes the list with the chosen address as its result.
		assertTrue(list.isFinishing());
		shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("李四", Ui.text(a, "收件人"));

		Ui.click(a, "确认");
		WXPayEntryActivity shown = Ui.next(WXPayEntryActivity.class);
		assertEquals(1, shown.getIntent().getIntExtra("payResult", 0));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_paysuccess).getVisibility());
		assertEquals(880, Backend.member("1").optInt("money"));
		assertEquals(880, FastUtils.getVerify(a).money);
		assertEquals(0, Backend.api("/get_shopping/1").optJSONArray("shops").length());
		// The order holds the id of the second stored address, the one picked, not the default.
		assertEquals(Backend.api("/get_address/1").optJSONArray("user_addrs").optJSONObject(1).optString("id"),
				Backend.api("/get_order/1").optJSONArray("order").optJSONObject(0).optString("address"));
		Ui.click(shown, R.id.btn_order_recoder);
		assertEquals(Activity_Order_record.class.getName(), Ui.startedName());
	}

	@Test
	public void tooLittleBalanceIsRefused() {
		// uid 3 has 5 coins and shop 105 costs 10, so the balance payment is refused: nothing
		// starts and the balance stays 5.
		Activity_Sure_orderlist a = orderFromCart("3", "105", "1");
		Ui.click(a, "确认");
		Ui.toast("余额不足，请选择其他支付方式");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(5, Backend.member("3").optInt("money"));
	}

	@Test
	public void weChatAnswersUnpaidAndAlipayDoesNothing() {
		Activity_Sure_orderlist a = orderFromCart("2", "105", "1");
		CheckBox alipay = Ui.view(a, "选支付宝");
		alipay.setChecked(true);
		assertFalse(((CheckBox) Ui.view(a, "选余额支付")).isChecked());
		Ui.click(a, "确认");
		// Gives any launch time to happen, so the null check below shows that Alipay starts
		// nothing.
		Ui.idle(500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((CheckBox) Ui.view(a, "选微信支付")).setChecked(true);
		assertFalse(alipay.isChecked());
		Ui.click(a, "确认");
		// The WeChat path opens the result screen in its unpaid state, and leaves both the balance
		// and the cart untouched.
		WXPayEntryActivity shown = Ui.next(WXPayEntryActivity.class);
		assertFalse(shown.isFinishing());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_payunsuccee).getVisibility());
		assertFalse(shown.findViewById(R.id.ll_paysuccess).isShown());
		assertEquals(500, Backend.member("2").optInt("money"));
		assertEquals(1, Backend.api("/get_shopping/2").optJSONArray("shops").length());
	}

	@Test
	public void orderRecordShowsUnpaidPaidAndRevealedOrders() {
		Screens.cart("2", "105", "1", "106", "1");
		Activity_Order_record a = Robolectric.buildActivity(Activity_Order_record.class).setup().get();
		ViewPager pager = a.findViewById(R.id.myViewPager004);
		String[] label = { "下单时间：", "付款时间：", "中奖时间：" };
		// Expected rows per tab for uid 2; the unpaid count equals the cart items, here 2, and in
		// the next test 1.
		int[] rows = { 2, 5, 5 };
		for (int tab = 0; tab < 3; tab++) {
			pager.setCurrentItem(tab);
			Ui.idle(600);
			Object page = ((MyFragmentPagerAdapter) pager.getAdapter()).get(tab);
			// Each tab's first row starts with that tab's five-character time label.
			assertEquals(label[tab], Ui.column(page, R.id.mv_yifukuan, rows[tab], "时间").get(0).substring(0, 5));
			if (tab == 0) {
				assertEquals(List.of("护肤礼盒套装", "卡西欧 运动手表"), Ui.column(page, R.id.mv_yifukuan, 2, "标题"));
			}
		}
	}

	@Test
	public void aPullAfterSwitchingToANewAccountEmptiesUnpaidAndPaid() {
		Screens.login("13800000002");
		Backend.api("/add_shopping", "uid", "2", "shopid", "105", "gonumber", "1");
		// Registers a new member with the code the backend issued, so the account has no orders.
		Backend.api("/generate_token_code", "mobile", "13900000007");
		Backend.api("/register", "username", "新人", "mobile", "13900000007", "password", "123456", "mobilecode",
				Backend.server().code("13900000007"));
		ViewPager pager = Robolectric.buildActivity(Activity_Order_record.class).setup().get()
				.findViewById(R.id.myViewPager004);
		MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) pager.getAdapter();
		Ui.idle(600);
		// Before switching, uid 2 shows 1 unpaid row, its single cart item, and 5 paid rows.
		Ui.rows(pages.get(0), R.id.mv_yifukuan, 1);
		Ui.rows(pages.get(1), R.id.mv_yifukuan, 5);
		Screens.login("13900000007");
		for (int tab = 0; tab < 2; tab++) {
			pager.setCurrentItem(tab);
			Ui.idle(600);
			// A 300-pixel downward drag at x=100 from the top of the list pulls to refresh under
			// the new login, which must empty both tabs.
			Ui.drag(Ui.view(pages.get(tab), R.id.mv_yifukuan), 100, 10, 100, 310);
			Ui.rows(pages.get(tab), R.id.mv_yifukuan, 0);
		}
	}

	@Test
	public void aPeriodThatFillsDrawsAWinnerSeenInTheRecords() {
		// With a zero reveal delay the draw happens as soon as the period fills, here by buying 30
		// of shop 119.
		Backend.server().revealSeconds = 0;
		Ui.click(orderFromCart("1", "119", "30"), "确认");
		assertEquals(1, Ui.next(WXPayEntryActivity.class).getIntent().getIntExtra("payResult", 0));
		Activity_Winner_record wins = Robolectric.buildActivity(Activity_Winner_record.class).setup().get();
		assertEquals("咖啡兑换券 30元", Ui.column(wins, R.id.mv_winner, 3, "标题").get(0));
	}
}
