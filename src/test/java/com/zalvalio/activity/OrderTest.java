package com.zalvalio.activity;

import static com.zalvalio.Session.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;

import com.zalvalio.Session;
import com.zalvalio.bozhong.R;
import com.zalvalio.bozhong.wxapi.WXPayEntryActivity;
import com.zalvalio.fragment.Fragment_ShoppingCart;
import com.zalvalio.user.FastUtils;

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

import shop.ShopServer;
import support.Backend;
import support.Ui;

/** Confirm and pay an order from the cart; the order and win records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderTest {
	private ShopServer server;

	@Before
	public void start() {
		server = Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	/** Signs in uid, fills the cart with shop id/count pairs, ticks all rows and submits them from the cart tab. */
	private Activity_Sure_orderlist orderFromCart(String uid, String... shopCounts) {
		Session.login("1380000000" + uid);
		for (int i = 0; i < shopCounts.length; i += 2)
			Session.api("/add_shopping", "uid", uid, "shopid", shopCounts[i], "gonumber", shopCounts[i + 1]);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		Ui.idle(600);
		Fragment_ShoppingCart cart = (Fragment_ShoppingCart) ((MyFragmentPagerAdapter) Activity_Main.vpager.getAdapter()).get(3);
		Activity_Main.vpager.setCurrentItem(3);
		Ui.waitFor("the cart", () -> cart.mv_shoppingcart.getAdapter().getCount() == shopCounts.length / 2 + 2);
		((CheckBox) cart.__.get(R.id.check_order_all)).setChecked(true);
		Ui.idle(100);
		cart.__.get("提交订单").performClick();
		return Robolectric.buildActivity(Activity_Sure_orderlist.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, String tag) {
		return ((TextView) a.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
	}

	/** The texts under tag in the rows a list shows. */
	private static List<String> rows(View list, String tag) {
		Ui.idle(100);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View v = ((ViewGroup) list).getChildAt(i).findViewWithTag(tag);
			if (v != null)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** The screen the order was handed to, once it is started. */
	private static Intent started() {
		Ui.waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void paysTheCartFromTheBalance() {
		Session.api("/add_address", "uid", "1", "shouhuoren", "张三", "mobile", "13912345678", "sheng", "广东省", "shi", "深圳市",
				"xian", "南山区", "jiedao", "科技路1号", "default", "Y");
		Activity_Sure_orderlist a = orderFromCart("1", "101", "1", "105", "2");
		assertEquals("共2件商品，120云购币", text(a, "价格"));
		Ui.waitFor("the default address", () -> text(a, "收件人").equals("张三"));
		assertEquals("广东省深圳市南山区科技路1号", text(a, "收获地址"));
		assertEquals(List.of("￥100", "￥10"), rows(a.findViewById(R.id.mv_sureorder), "单价"));
		assertEquals(List.of("x1", "x2"), rows(a.findViewById(R.id.mv_sureorder), "数量"));
		// another address, chosen through the address list, is the one the order is sent to
		Session.api("/add_address", "uid", "1", "shouhuoren", "李四", "mobile", "13912345679", "sheng", "广东省", "shi", "广州市",
				"xian", "天河区", "jiedao", "花城大道2号", "default", "N");
		a.getWindow().getDecorView().findViewWithTag("选择地址").performClick();
		Intent pick = started();
		Activity_Shouhuo list = Robolectric.buildActivity(Activity_Shouhuo.class, pick).setup().get();
		ViewGroup lv = list.findViewById(R.id.mv_shouhuo);
		Ui.waitFor("the addresses", () -> rows(lv, "姓名").contains("李四"));
		lv.getChildAt(rows(lv, "姓名").indexOf("李四") + 1).findViewById(R.id.ll_dizhi_item).performClick();
		shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("李四", text(a, "收件人"));
		a.getWindow().getDecorView().findViewWithTag("确认").performClick();
		Intent result = started();
		assertEquals(1, result.getIntExtra("payResult", 0));
		WXPayEntryActivity shown = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_paysuccess).getVisibility());
		assertEquals(880, Session.member("1").optInt("money"));
		assertEquals(880, FastUtils.getVerify(a).money);
		assertEquals(0, Session.api("/get_shopping/1").optJSONArray("shops").length());
		assertEquals(Session.api("/get_address/1").optJSONArray("user_addrs").optJSONObject(1).optString("id"),
				Session.api("/get_order/1").optJSONArray("order").optJSONObject(0).optString("address"));
	}

	@Test
	public void tooLittleBalanceIsRefused() {
		Activity_Sure_orderlist a = orderFromCart("3", "105", "1");
		a.getWindow().getDecorView().findViewWithTag("确认").performClick();
		toast("余额不足，请选择其他支付方式");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(5, Session.member("3").optInt("money"));
	}

	@Test
	public void weChatAnswersUnpaidAndAlipayDoesNothing() {
		Activity_Sure_orderlist a = orderFromCart("2", "105", "1");
		CheckBox alipay = (CheckBox) a.getWindow().getDecorView().findViewWithTag("选支付宝");
		alipay.setChecked(true);
		assertTrue(!((CheckBox) a.getWindow().getDecorView().findViewWithTag("选余额支付")).isChecked());
		a.getWindow().getDecorView().findViewWithTag("确认").performClick();
		Ui.idle(500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		((CheckBox) a.getWindow().getDecorView().findViewWithTag("选微信支付")).setChecked(true);
		assertTrue(!alipay.isChecked());
		a.getWindow().getDecorView().findViewWithTag("确认").performClick();
		WXPayEntryActivity shown = Robolectric.buildActivity(WXPayEntryActivity.class, started()).setup().get();
		assertTrue(!shown.isFinishing());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_payunsuccee).getVisibility());
		assertEquals(500, Session.member("2").optInt("money"));
		assertEquals(1, Session.api("/get_shopping/2").optJSONArray("shops").length());
	}

	@Test
	public void orderRecordShowsUnpaidPaidAndRevealedOrders() {
		Session.login("13800000002");
		Session.api("/add_shopping", "uid", "2", "shopid", "105", "gonumber", "1");
		Session.api("/add_shopping", "uid", "2", "shopid", "106", "gonumber", "1");
		Activity_Order_record a = Robolectric.buildActivity(Activity_Order_record.class).setup().get();
		ViewPager pager = a.findViewById(R.id.myViewPager004);
		String[] label = { "下单时间：", "付款时间：", "中奖时间：" };
		for (int tab = 0; tab < 3; tab++) {
			pager.setCurrentItem(tab);
			Ui.idle(600);
			BaseFragmentV1 page = ((MyFragmentPagerAdapter) pager.getAdapter()).get(tab);
			View list = page.__.get(R.id.mv_yifukuan);
			Ui.waitFor("tab " + tab, () -> rows(list, "标题").size() >= 2);
			assertEquals(label[tab], rows(list, "时间").get(0).substring(0, 5));
		}
		assertEquals(List.of("护肤礼盒套装", "卡西欧 运动手表"), rows(((MyFragmentPagerAdapter) pager.getAdapter()).get(0).__.get(R.id.mv_yifukuan), "标题"));
	}

	@Test
	public void winRecordListsTheWinsAndATapWritesAShowOrder() {
		Session.login("13800000001");
		Activity_Winner_record a = Robolectric.buildActivity(Activity_Winner_record.class).setup().get();
		ListView list = a.findViewById(R.id.mv_winner);
		Ui.waitFor("the wins", () -> rows(list, "标题").size() == 2);
		assertEquals(List.of("100元 话费充值卡", "美的 智能电饭煲 4L"), rows(list, "标题"));
		assertTrue(rows(list, "时间").get(0).startsWith("中奖时间：20"));
		View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		list.performItemClick(first, list.getPositionForView(first), 0);
		Intent write = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_write_shaidan.class.getName(), write.getComponent().getClassName());
		assertEquals("100元 话费充值卡", ((Activity_Winner_record.WinnerListEntity.WinnerEntity) write.getSerializableExtra("info")).title);
	}

	@Test
	public void aPeriodThatFillsDrawsAWinnerSeenInTheRecords() {
		server.revealSeconds = 0;
		Activity_Sure_orderlist a = orderFromCart("1", "119", "30");
		a.getWindow().getDecorView().findViewWithTag("确认").performClick();
		assertEquals(1, started().getIntExtra("payResult", 0));
		ListView list = Robolectric.buildActivity(Activity_Winner_record.class).setup().get().findViewById(R.id.mv_winner);
		Ui.waitFor("the new win", () -> rows(list, "标题").size() == 3);
		assertEquals("咖啡兑换券 30元", rows(list, "标题").get(0));
	}
}
