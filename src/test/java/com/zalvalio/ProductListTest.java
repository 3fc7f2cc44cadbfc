/*
 * Tests of the product lists: the hot products tab (tab 1), the search results and the category
 * list. Helpers find a row by title in the tab's eight-row list, read the cart badge beside a
 * list's cart icon, and open the first category from the home grid. The tests cover adding to the
 * cart before and after login, pull to refresh, an add that fails on the server, search with its
 * result relayed back to the main screen, and percentage text under an Arabic locale.
 */
package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.Activity.BaseFragmentV1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Login;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Search;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_What_commodity;
import com.zalvalio.bozhong.R;
import com.zalvalio.view.MyViewPager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import support.Backend;
import support.Screens;
import support.Ui;

/** The product lists: Fragment_HotCommodity (tab 1), Activity_Search and Activity_What_commodity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ProductListTest {
	@Rule
	public final TestRule backend = Backend.rule();

	/** The cart count beside a list's cart icon. */
	private static String badge(Object screen) {
		// The badge is the second child of the layout that holds the ll_right cart button.
		return ((TextView) ((ViewGroup) Ui.view(screen, R.id.ll_right).getParent()).getChildAt(1)).getText().toString();
	}

	private static View hot(String title) {
		// Every lookup re-reads tab 1, so a row re-rendered after a refresh is found again by its
		// title.
		return Ui.row(Ui.rows(Screens.tab(1), R.id.mv_hot_shop, 8), title);
	}

	/** The list of the home tab's first category, all products. */
	private static Activity_What_commodity allProducts() {
		Screens.main();
		MyViewPager pages = Ui.view(Screens.tab(0), R.id.vp_home);
		Ui.waitFor("the categories", () -> pages.getChildCount() > 0);
		GridView grid = (GridView) pages.getChildAt(0);
		// Position 0 is the first category, the one that lists all products.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return Ui.next(Activity_What_commodity.class);
	}

	@Test
	public void hotProductsAddToTheCartAndOpenAProduct() {
		Activity_Main main = Screens.main();
		BaseFragmentV1 tab = Screens.tab(1);
		View iphone = hot("苹果 iPhone 6s");
		assertEquals("38%", Ui.text(iphone, "进度百分比"));

		Ui.click(iphone, "加入清单");
		// Before login the add starts Activity_Login instead of adding. Logging in and clicking
		// again succeeds.
		assertEquals(Activity_Login.class.getName(), Ui.startedName());
		Screens.login("13800000001");
		Ui.click(iphone, "加入清单");
		Ui.toast("成功加入购物车");
		Ui.waitFor("the cart count", () -> badge(tab).equals("1"));

		Ui.click(iphone, R.id.ll_shop_details_item);
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Activity_Shop_details.class.getName(), opened.intent.getComponent().getClassName());
		// The iPhone row carries product id 101 in its details intent.
		assertEquals("101", opened.intent.getStringExtra("shop_id"));
		Ui.click(tab, R.id.ll_right);
		// The tab's cart button moves the main pager to item 3.
		assertEquals(3, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void aPullRefreshesTheRows() {
		Screens.main();
		View grid = Ui.view(Screens.tab(1), R.id.mv_hot_shop);
		assertEquals("38%", Ui.text(hot("苹果 iPhone 6s"), "进度百分比"));
		Backend.buy("1", "101", 5);
		// The drag goes from y 10 to y 310, a 300-pixel pull down over the list, which triggers
		// the refresh.
		Ui.drag(grid, 100, 10, 100, 310);
		// Five more purchases of product 101 raise its progress from 38% to 47% once the rows
		// reload.
		Ui.waitFor("the new progress", () -> Ui.text(hot("苹果 iPhone 6s"), "进度百分比").equals("47%"));
	}

	@Test
	public void aProductSoldOutMeanwhileIsNotAdded() {
		Screens.login("13800000001");
		Screens.main();
		View card = hot("话费充值卡");
		// The row was read before this purchase. The screen still offers the card, but the server
		// refuses the add, so the badge stays "0".
		Backend.buy("2", "115", 8);
		Ui.click(card, "加入清单");
		Ui.toast("加入购物车失败");
		assertEquals("0", badge(Screens.tab(1)));
	}

	@Test
	public void searchFromTheMenuListsWhatItFinds() {
		Screens.login("13800000001");
		Activity_Main main = Screens.main();
		Ui.click(main, R.id.ll_search);
		// Searching with an empty field only shows a prompt and starts nothing.
		Ui.toast("请输入商品名称");
		Ui.type(main, R.id.et_text, "电");
		Ui.click(main, R.id.ll_search);
		// This intent is kept so that Activity_Search's result can be handed back to main at 322.
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		Activity_Search search = Ui.next(Activity_Search.class);
		List<View> rows = Ui.rows(search, R.id.mv_hot_shop, 3);
		Ui.row(rows, "联想 笔记本电脑");
		Ui.row(rows, "美的 智能电饭煲");
		Ui.click(Ui.row(rows, "小米 移动电源"), "加入清单");
		Ui.waitFor("the cart count", () -> badge(search).equals("1"));

		Ui.click(search, R.id.ll_right);
		// Main receives the result the search screen set when its cart button was pressed, and
		// switches to the cart tab.
		shadowOf(main).receiveResult(opened.intent, shadowOf(search).getResultCode(), null);
		assertEquals(3, Activity_Main.vpager.getCurrentItem());

		// A query of two words still finds its single matching product.
		Ui.type(main, R.id.et_text, "100元 话费");
		Ui.click(main, R.id.ll_search);
		Ui.row(Ui.rows(Ui.next(Activity_Search.class), R.id.mv_hot_shop, 1), "100元 话费充值卡");
	}

	@Test
	public void allProductsListAndPassOnTheCartResult() {
		Activity_What_commodity list = allProducts();
		Ui.click(Ui.row(Ui.rows(list, R.id.mv_hot_shop, 8), "卡西欧 运动手表"), R.id.ll_shop_details_item);
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		assertEquals("106", opened.intent.getStringExtra("shop_id"));
		// The list passes the details screen's result code 3 on as its own result code.
		shadowOf(list).receiveResult(opened.intent, 3, null);
		assertEquals(3, shadowOf(list).getResultCode());
	}

	@Test
	@Config(qualifiers = "+ar")
	public void progressShowsWhereTheLocaleWritesOtherDigits() {
		assertEquals("38%", Ui.text(Ui.row(Ui.rows(allProducts(), R.id.mv_hot_shop, 8), "苹果 iPhone 6s"), "进度百分比"));
		assertEquals("38%", Ui.text(hot("苹果 iPhone 6s"), "进度百分比"));
	}
}
