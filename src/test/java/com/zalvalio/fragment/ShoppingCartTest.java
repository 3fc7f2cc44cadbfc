package com.zalvalio.fragment;

import static com.zalvalio.Session.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.View.MyGridViewV1;

import com.zalvalio.Session;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Sure_orderlist;
import com.zalvalio.bozhong.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Ui;

/** The cart, tab 3 of the main screen: two rows, iPhone (5300, 100 coins a slot) and a gift box (600, 10 a slot). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ShoppingCartTest {
	private ActivityController<Activity_Main> main;
	private Fragment_ShoppingCart cart;

	@Before
	public void start() {
		Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	private void openTab(int rows) {
		main = Robolectric.buildActivity(Activity_Main.class).setup();
		Ui.idle(600);
		cart = (Fragment_ShoppingCart) ((MyFragmentPagerAdapter) Activity_Main.vpager.getAdapter()).get(3);
		Activity_Main.vpager.setCurrentItem(3);
		if (rows > 0)
			Ui.waitFor(rows + " rows", () -> cart.mv_shoppingcart.getAdapter().getCount() == rows + 2);
		Ui.idle(100);
	}

	private void fillCart() {
		Session.login("13800000001");
		Session.api("/add_shopping", "uid", "1", "shopid", "101", "gonumber", "1");
		Session.api("/add_shopping", "uid", "1", "shopid", "105", "gonumber", "1");
		openTab(2);
	}

	private View row(int i) {
		MyGridViewV1 grid = cart.mv_shoppingcart;
		return grid.getChildAt(grid.getHeaderViewCount() + i - grid.getFirstVisiblePosition());
	}

	private String text(View v, Object key) {
		return ((TextView) (key instanceof String ? v.findViewWithTag(key) : v.findViewById((Integer) key))).getText().toString();
	}

	private String total() {
		Ui.idle(100);
		return text(cart.currView, R.id.total);
	}

	@Test
	public void listsTheCartAndTotalsTheTickedRows() {
		fillCart();
		assertEquals("苹果 iPhone 6s 16G", text(row(0), "shopname"));
		assertEquals("￥100.00", text(row(0), R.id.money));
		assertEquals("53", text(row(0), "总需"));
		assertEquals("33", text(row(0), "剩余"));
		assertEquals("￥10.00", text(row(1), R.id.money));
		((CheckBox) cart.__.get(R.id.check_order_all)).setChecked(true);
		assertEquals("共2件商品，110.0抢币", total());
		row(0).findViewById(R.id.check_order).performClick();
		assertEquals("共1件商品，10.0抢币", total());
		row(1).findViewById(R.id.ll_shopcar_item).performClick();
		assertEquals("105", shadowOf(main.get()).getNextStartedActivity().getStringExtra("shop_id"));
		cart.mv_shoppingcart.performItemClick(row(0), cart.mv_shoppingcart.getPositionForView(row(0)), 0);
		assertEquals("101", shadowOf(main.get()).getNextStartedActivity().getStringExtra("shop_id"));
	}

	@Test
	public void aChangedQuantityIsSavedAtOnce() throws Exception {
		fillCart();
		row(1).findViewWithTag("加").performClick();
		Ui.waitFor("the new count", () -> Session.api("/get_shopping/1").optJSONArray("shops").optJSONObject(1).optInt("gonumber") == 2);
		assertEquals("共1件商品，20.0抢币", total());
		assertEquals("2", text(row(1), "et"));
		row(1).findViewWithTag("减").performClick();
		Ui.waitFor("the count back", () -> Session.api("/get_shopping/1").optJSONArray("shops").optJSONObject(1).optInt("gonumber") == 1);
		assertEquals("共1件商品，10.0抢币", total());
	}

	@Test
	public void deletesTheTickedRowsAfterTheConfirm() {
		fillCart();
		row(0).findViewById(R.id.check_order).performClick();
		cart.__.get(R.id.ll_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		toast("删除成功！");
		Ui.waitFor("one row left", () -> cart.mv_shoppingcart.getAdapter().getCount() == 3);
		Ui.idle(100);
		assertEquals("护肤礼盒套装", text(row(0), "shopname"));
		assertEquals(1, Session.api("/get_shopping/1").optJSONArray("shops").length());
	}

	@Test
	public void submitsTheTickedRows() {
		fillCart();
		cart.__.get("提交订单").performClick();
		toast("请选择商品");
		((CheckBox) cart.__.get(R.id.check_order_all)).setChecked(true);
		Ui.idle(100);
		cart.__.get("提交订单").performClick();
		Intent order = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Activity_Sure_orderlist.class.getName(), order.getComponent().getClassName());
		assertEquals(110f, order.getFloatExtra("totalMoney", 0), 0);
		assertEquals(2, ((ArrayList<?>) order.getSerializableExtra("shoplist")).size());
	}

	@Test
	public void loggedOutOrEmptyItShowsHotProducts() {
		openTab(0);
		Ui.waitFor("recommendations", () -> ((ViewGroup) cart.__.get(R.id.ll_horiental_emtpy)).getChildCount() > 1);
		assertEquals(View.VISIBLE, cart.__.get(R.id.ll_empty).getVisibility());
		assertEquals(View.GONE, cart.__.get(R.id.ll_shopcar_bottom).getVisibility());
		cart.__.get(R.id.btn_gosee).performClick();
		assertEquals(1, Activity_Main.vpager.getCurrentItem());
	}
}
