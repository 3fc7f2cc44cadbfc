/*
 * Drives the cart tab against a fresh seeded backend for every test, through the rule below. Most
 * tests call fillCart, which signs in uid 1 and puts one slot each of periods 101 and 105 in its
 * cart. Each test then works the rows, the totals, the quantity buttons, the delete dialog or the
 * order submission as a user would. It checks both the screen and what the backend has saved. Rows
 * are reached by their adapter position through row(), and the total is read only after posted
 * work has had looper time to run.
 */
package com.zalvalio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import Fast.View.MyGridViewV1;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Sure_orderlist;
import com.zalvalio.bozhong.R;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Screens;
import support.Ui;

/** The cart, tab 3 of the main screen: two rows, iPhone (5300, 100 coins a slot) and a gift box (600, 10 a slot). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ShoppingCartTest {
	/**
	 * Set by fillCart or by the test itself; the helpers below read it, so fillCart or an
	 * assignment must come first.
	 */
	private Fragment_ShoppingCart cart;

	@Rule
	public final TestRule backend = Backend.rule();

	private void fillCart() {
		// Two shop/count pairs, so Screens.cart waits for an adapter count of 4: the two rows plus
		// the two further entries it always counts.
		cart = Screens.cart("1", "101", "1", "105", "1");
	}

	private View row(int i) {
		MyGridViewV1 grid = cart.mv_shoppingcart;
		// Turns adapter position i into a child index by adding the header views and subtracting
		// the first visible position. For example, with one header and first visible 0, row 1 is
		// child 2. Only rows on screen have a child; any other position gives null.
		return grid.getChildAt(grid.getHeaderViewCount() + i - grid.getFirstVisiblePosition());
	}

	private String total() {
		// Advances the looper 100 ms first, so an update of the total that is already posted shows
		// before the text is read.
		Ui.idle(100);
		return Ui.text(cart, R.id.total);
	}

	private static int saved(int row) {
		// Reads the quantity that the backend holds for cart row `row` of uid 1, as another device
		// would; optInt gives 0 where gonumber is missing.
		return Backend.api("/get_shopping/1").optJSONArray("shops").optJSONObject(row).optInt("gonumber");
	}

	@Test
	public void listsTheCartAndTotalsTheTickedRows() {
		fillCart();
		assertEquals("苹果 iPhone 6s 16G", Ui.text(row(0), "shopname"));
		assertEquals("￥100.00", Ui.text(row(0), R.id.money));
		// The seed sells 20 of 53 slots of 101, so 53 in all and 33 left.
		assertEquals("53", Ui.text(row(0), "总需"));
		assertEquals("33", Ui.text(row(0), "剩余"));
		assertEquals("￥10.00", Ui.text(row(1), R.id.money));
		((CheckBox) Ui.view(cart, R.id.check_order_all)).setChecked(true);
		// Both rows ticked at one slot each: 100 + 10 = 110.0 coins for 2 items.
		assertEquals("共2件商品，110.0抢币", total());
		Ui.click(row(0), R.id.check_order);
		// Unticking row 0 leaves only the gift box, at 10.0.
		assertEquals("共1件商品，10.0抢币", total());
		// The item area and the whole row each open the product with its own shop id.
		Ui.click(row(1), R.id.ll_shopcar_item);
		assertEquals("105", Ui.started().getStringExtra("shop_id"));
		Ui.tapRow(row(0));
		assertEquals("101", Ui.started().getStringExtra("shop_id"));
	}

	@Test
	public void aChangedQuantityIsSavedAtOnce() {
		fillCart();
		Ui.click(row(1), "加");
		// Two slots at 10 coins give 20.0; waitFor is used because the answer of the save arrives
		// later.
		Ui.waitFor("the new total", () -> total().equals("共1件商品，20.0抢币"));
		// The new quantity is already on the backend, not just on screen.
		assertEquals(2, saved(1));
		assertEquals("2", Ui.text(row(1), "et"));
		Ui.click(row(1), "减");
		Ui.waitFor("the total back", () -> total().equals("共1件商品，10.0抢币"));
		assertEquals(1, saved(1));
	}

	@Test
	public void offlineAChangeThatFailsIsTakenBackWithTheNetworkNotice() throws Exception {
		fillCart();
		ConnectivityManager network = (ConnectivityManager) cart.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app's connectivity check sees no network.
		shadowOf(network).setActiveNetworkInfo(null);
		// Binds a free port and closes it again, so fast.host points where connections are refused
		// rather than at the backend.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("fast.host", "http://127.0.0.1:" + closed.getLocalPort());
		}
		Ui.click(row(1), "加");
		Ui.toast("亲，您的网络状况不太好哦！");
		// The failed change is undone: the quantity is back at 1.
		assertEquals("1", Ui.text(row(1), "et"));
	}

	@Test
	public void deletesTheTickedRowsAfterTheConfirm() {
		fillCart();
		// Only row 0 (the iPhone) is ticked before the delete button and the dialog's confirm.
		Ui.click(row(0), R.id.check_order);
		Ui.click(cart, R.id.ll_right);
		Ui.click(ShadowDialog.getLatestDialog(), R.id.queding);
		Ui.toast("删除成功！");
		// A count of 3 is one row plus the two further entries.
		Ui.waitFor("one row left", () -> cart.mv_shoppingcart.getAdapter().getCount() == 3);
		Ui.idle(100);
		assertEquals("护肤礼盒套装", Ui.text(row(0), "shopname"));
		// The backend now keeps a single cart row for uid 1.
		assertEquals(1, Backend.api("/get_shopping/1").optJSONArray("shops").length());
	}

	@Test
	public void submitsTheTickedRows() {
		fillCart();
		// With nothing ticked, submitting only gives the toast and starts no screen.
		Ui.click(cart, "提交订单");
		Ui.toast("请选择商品");
		((CheckBox) Ui.view(cart, R.id.check_order_all)).setChecked(true);
		Ui.idle(100);
		Ui.click(cart, "提交订单");
		Intent order = Ui.started();
		assertEquals(Activity_Sure_orderlist.class.getName(), order.getComponent().getClassName());
		// Both rows at one slot each: 100 + 10 = 110 coins.
		assertEquals(110f, order.getFloatExtra("totalMoney", 0), 0);
		assertEquals(2, ((List<?>) order.getSerializableExtra("shoplist")).size());
	}

	@Test
	public void loggedOutOrEmptyItShowsHotProducts() {
		// No fillCart here, so no cart rows were added for anyone.
		Screens.main();
		cart = (Fragment_ShoppingCart) Screens.tab(3);
		// More than one child once the recommended products have loaded into the strip.
		Ui.waitFor("recommendations", () -> ((ViewGroup) Ui.view(cart, R.id.ll_horiental_emtpy)).getChildCount() > 1);
		assertEquals(View.VISIBLE, Ui.view(cart, R.id.ll_empty).getVisibility());
		assertEquals(View.GONE, Ui.view(cart, R.id.ll_shopcar_bottom).getVisibility());
		Ui.click(cart, R.id.btn_gosee);
		assertEquals(1, Activity_Main.vpager.getCurrentItem());
	}
}
