/*
 * Tests of Activity_Shop_details opened from a hot products row, and of the screens it links to.
 * The helpers open a product by title and wait until its title is loaded, and return the latest
 * popup the application shows. The tests cover counts and progress after purchases, the last
 * winner, who joined, the add-to-cart and buy-now sheet, a WeChat share, the detail page, past
 * reveals and the calculation screen.
 */
package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.VbaseAdapter;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.zalvalio.activity.Activity_Calculation_result;
import com.zalvalio.activity.Activity_Login;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_Shopdetails_web;
import com.zalvalio.activity.Activity_Sure_orderlist;
import com.zalvalio.activity.Activity_Wangqi_jiexiao;
import com.zalvalio.bozhong.R;
import com.zalvalio.bozhong.wxapi.WXEntryActivity;
import com.zalvalio.fragment.Fragment_ShoppingCart.OrderListEntity.OrderEntity;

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

/** Activity_Shop_details, opened from the hot products tab, and the screens it links to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ShopDetailsTest {
	@Rule
	public final TestRule backend = Backend.rule();

	/** The product of the hot products tab whose row shows title, opened. */
	private static Activity_Shop_details open(String title) {
		Screens.main();
		Ui.click(Ui.row(Ui.rows(Screens.tab(1), R.id.mv_hot_shop, 8), title), R.id.ll_shop_details_item);
		Activity_Shop_details details = Ui.next(Activity_Shop_details.class);
		Ui.waitFor("the product", () -> Ui.text(details, "title").equals(title));
		return details;
	}

	private static PopupWindow popup() {
		// Robolectric tracks popups on the application, so the buy sheet and the share menu are
		// both read from here.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void showsTheProductItsLastWinnerAndWhoJoined() {
		// User 1 buys 2 and user 3 buys 1 of product 119. That makes 3 of 30 sold: 27 remaining
		// and progress 3/30, which is 10.
		Backend.buy("1", "119", 2);
		Backend.buy("3", "119", 1);
		Activity_Shop_details details = open("咖啡兑换券 30元");
		VbaseAdapter<?> banner = (VbaseAdapter<?>) ((AdapterView<?>) Ui.view(details, R.id.viewflow)).getAdapter();
		assertEquals(2, banner.getSize());
		assertEquals("http://203.0.113.10:81/statics/uploads//shopimg/20160101/802.jpg", banner.get(1));
		assertEquals("30", Ui.text(details, "总需人次"));
		assertEquals("27", Ui.text(details, "剩余人次"));
		assertEquals("商品期数: 2", Ui.text(details, "商品期数"));
		assertEquals(10, ((ProgressBar) Ui.view(details, "进度")).getProgress());

		List<View> joined = Ui.rows(details, R.id.mv_shop_details, 2);
		Ui.waitFor("the last winner", () -> Ui.text(details, "幸运号码").length() > 0);
		// The short idle lets the winner's other fields fill after the lucky number appears.
		Ui.idle(100);
		assertEquals("(北京市)", Ui.text(details, "地址"));
		assertEquals("138*****002", Ui.text(details, "获奖者"));
		assertEquals("1", Ui.text(Ui.row(joined, "138*****003"), R.id.count));
		// Each joined row shows that buyer's own count: 2 for user 1 and 1 for user 3.
		assertEquals("2", Ui.text(Ui.row(joined, "138*****001"), R.id.count));
	}

	@Test
	public void addsToTheCartAndBuysNow() {
		Activity_Shop_details details = open("美的 智能电饭煲 4L");
		Ui.click(details, "加入购物车");
		// Without a login, "加入购物车" starts Activity_Login.
		assertEquals(Activity_Login.class.getName(), Ui.startedName());

		Screens.login("13800000001");
		Ui.click(details, "加入购物车");
		Ui.toast("成功加入购物车");
		Ui.click(details, "立即购买");
		PopupWindow sheet = popup();
		assertEquals("￥10", Ui.text(sheet, R.id.tv_pop_money));
		assertEquals("剩余30人次", Ui.text(sheet, R.id.tv_pop_count));
		// One press of the add button raises the count from 1 to 2. The order total becomes 2 ×
		// ￥10 = 20.
		Ui.click(sheet, R.id.btn_pop_add);
		Ui.click(sheet, R.id.btn_pop_sure);

		Intent order = Ui.started();
		assertEquals(Activity_Sure_orderlist.class.getName(), order.getComponent().getClassName());
		assertEquals(20f, order.getExtras().getFloat("totalMoney"), 0f);
		OrderEntity item = (OrderEntity) ((List<?>) order.getExtras().getSerializable("shoplist")).get(0);
		assertEquals(2, item.gonumber);
		assertEquals("112", item.shopid);

		Ui.click(details, "立即购买");
		// An emptied count field falls back to 1 when confirmed.
		Ui.type(popup(), R.id.et_pop_count, "");
		Ui.click(popup(), R.id.btn_pop_sure);
		assertEquals(1, ((OrderEntity) ((List<?>) Ui.started().getExtras().getSerializable("shoplist")).get(0)).gonumber);
	}

	@Test
	public void aShareConfirmedInWeChatIsRewarded() {
		Screens.login("13800000001");
		Activity_Shop_details details = open("卡西欧 运动手表");
		Ui.click(details, "分享");
		Ui.click(popup(), "微信好友");
		// WXEntryActivity is built from the intent the share started, which completes the share
		// and shows the reward toast.
		Robolectric.buildActivity(WXEntryActivity.class, Ui.started()).setup();
		Ui.toast("分享成功，红包+1");
	}

	@Test
	public void linksOpenTheDetailPagePastRevealsAndTheCalculation() {
		// With revealSeconds at 0, buying all 30 of product 112 reveals a period at once. That
		// adds a second row to the past reveals.
		Backend.server().revealSeconds = 0;
		Backend.buy("2", "112", 30);
		Activity_Shop_details details = open("美的 智能电饭煲 4L");
		Ui.click(details, "商品详情");
		Activity_Shopdetails_web web = Ui.next(Activity_Shopdetails_web.class);
		assertEquals("商品详情", Ui.text(web, R.id.tv_mid));
		assertEquals("<p>4升容量，智能预约，一键煮饭。</p>",
				shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data);

		Ui.click(details, R.id.ll_yiwang);
		List<View> periods = Ui.rows(Ui.next(Activity_Wangqi_jiexiao.class), R.id.mv_wangqi_jiexiao, 2);
		View first = Ui.row(periods, "期数：1");
		assertEquals("云购达人", Ui.text(first, "获奖者"));
		assertEquals("用户IP：10.0.0.21", Ui.text(first, "ip"));
		assertEquals("10000025", Ui.text(first, "幸运号码"));
		assertEquals("25", Ui.text(first, "本期参与"));
		assertEquals("幸运星", Ui.text(Ui.row(periods, "期数：2"), "获奖者"));

		Ui.click(details, R.id.bug);
		Activity_Calculation_result calc = Ui.next(Activity_Calculation_result.class);
		Ui.rows(calc, R.id.mv_calculation_result, 10);
		// Tapping tv_zhankai collapses the list and changes the label to "展开 ↓".
		Ui.click(calc, R.id.tv_zhankai);
		assertEquals(View.GONE, calc.findViewById(R.id.mv_calculation_result).getVisibility());
		assertEquals("展开 ↓", Ui.text(calc, R.id.tv_zhankai));
	}
}
