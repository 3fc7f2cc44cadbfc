package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Ui;

/** The product lists: Fragment_HotCommodity (tab 1), Activity_Search and Activity_What_commodity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ProductListTest {
	@Before
	public void start() {
		Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	private static String badge(View screen) {
		return ((TextView) ((ViewGroup) screen.findViewById(R.id.ll_right).getParent()).getChildAt(1)).getText().toString();
	}

	@Test
	public void hotProductsAddToTheCartAndOpenAProduct() {
		Activity_Main main = Screens.main();
		View hot = Screens.page(1);
		List<View> rows = Screens.rows(hot, R.id.mv_hot_shop, 8);
		View iphone = Screens.row(rows, "苹果 iPhone 6s");
		assertEquals("38%", Screens.text(iphone, "进度百分比"));

		iphone.findViewWithTag("加入清单").performClick();
		assertEquals(Activity_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Session.login("13800000001");
		iphone.findViewWithTag("加入清单").performClick();
		Ui.waitFor("the cart count", () -> badge(hot).equals("1"));
		assertEquals("成功加入购物车", ShadowToast.getTextOfLatestToast());

		iphone.findViewById(R.id.ll_shop_details_item).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Activity_Shop_details.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("101", opened.intent.getStringExtra("shop_id"));
		hot.findViewById(R.id.ll_right).performClick();
		assertEquals(3, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void aProductSoldOutMeanwhileIsNotAdded() throws Exception {
		Session.login("13800000001");
		Screens.main();
		View card = Screens.row(Screens.rows(Screens.page(1), R.id.mv_hot_shop, 8), "话费充值卡");
		Screens.buy("2", "115", 8);
		card.findViewWithTag("加入清单").performClick();
		Ui.waitFor("the answer", () -> "加入购物车失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", badge(Screens.page(1)));
	}

	@Test
	public void searchFromTheMenuListsWhatItFinds() {
		Session.login("13800000001");
		Activity_Main main = Screens.main();
		((EditText) main.findViewById(R.id.et_text)).setText("电");
		main.findViewById(R.id.ll_search).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		Activity_Search search = Screens.next(main, Activity_Search.class);
		View screen = search.getWindow().getDecorView();
		List<View> rows = Screens.rows(screen, R.id.mv_hot_shop, 3);
		Screens.row(rows, "联想 笔记本电脑");
		Screens.row(rows, "美的 智能电饭煲");
		Screens.row(rows, "小米 移动电源").findViewWithTag("加入清单").performClick();
		Ui.waitFor("the cart count", () -> badge(screen).equals("1"));

		search.findViewById(R.id.ll_right).performClick();
		shadowOf(main).receiveResult(opened.intent, shadowOf(search).getResultCode(), null);
		assertEquals(3, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void aCategoryListsItsProductsAndPassesOnTheCartResult() {
		Activity_Main main = Screens.main();
		MyViewPager pages = (MyViewPager) Screens.page(0).findViewById(R.id.vp_home);
		Ui.waitFor("the categories", () -> pages.getChildCount() > 0);
		GridView grid = (GridView) pages.getChildAt(0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity_What_commodity list = Screens.next(main, Activity_What_commodity.class);
		View screen = list.getWindow().getDecorView();
		Screens.row(Screens.rows(screen, R.id.mv_hot_shop, 8), "卡西欧 运动手表").findViewById(R.id.ll_shop_details_item).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		assertEquals("106", opened.intent.getStringExtra("shop_id"));
		shadowOf(list).receiveResult(opened.intent, 3, null);
		assertEquals(3, shadowOf(list).getResultCode());
	}
}
