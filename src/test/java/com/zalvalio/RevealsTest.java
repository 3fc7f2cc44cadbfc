package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_Zuixinjiexiao;
import com.zalvalio.bozhong.R;

import java.util.List;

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

/** Activity_Zuixinjiexiao, the latest reveals, opened from the home tab's "更多揭晓". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RevealsTest {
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

	private Activity_Zuixinjiexiao open() {
		main = Screens.main();
		Screens.page(0).findViewWithTag("更多揭晓").performClick();
		return Screens.next(main, Activity_Zuixinjiexiao.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheWinnersAndOpensASoldOutProduct() {
		Activity_Zuixinjiexiao reveals = open();
		List<View> rows = Screens.rows(reveals.getWindow().getDecorView(), R.id.mv_zuixin, 3);
		View cooker = Screens.row(rows, "美的 智能电饭煲");
		assertEquals("云购达人", text(cooker, R.id.username));
		assertEquals("300.00", text(cooker, R.id.tv_price));
		assertEquals("25", text(cooker, R.id.count));
		assertEquals("10000025", text(cooker, R.id.xingyun));
		assertTrue(text(cooker, R.id.tv_time).startsWith("揭晓时间：20"));
		assertEquals("幸运星", text(Screens.row(rows, "咖啡兑换券"), R.id.username));

		cooker.findViewById(R.id.ll_item).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(reveals).getNextStartedActivityForResult();
		Activity_Shop_details details = Screens.next(reveals, Activity_Shop_details.class);
		View screen = details.getWindow().getDecorView();
		Screens.rows(screen, R.id.mv_shop_details, 3);
		assertEquals(View.GONE, details.findViewById(R.id.ll_button).getVisibility());
		assertEquals("0", Screens.text(screen, "剩余人次"));
		assertEquals("暂无信息", Screens.text(screen, "获奖者"));

		details.findViewById(R.id.ll_right).performClick();
		shadowOf(reveals).receiveResult(opened.intent, shadowOf(details).getResultCode(), null);
		assertTrue(reveals.isFinishing());
		assertEquals(3, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void pagingPastTheLastPageKeepsTheRows() throws Exception {
		server.revealSeconds = 0;
		for (int i = 0; i < 7; i++) {
			Screens.fill("1", "咖啡");
		}
		Activity_Zuixinjiexiao reveals = open();
		View screen = reveals.getWindow().getDecorView();
		Screens.rows(screen, R.id.mv_zuixin, 10);
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.mv_zuixin);
		Ui.waitFor("the empty second page", () -> "没有更多了".equals(((TextView) grid.getChildAt(grid.getChildCount() - 1)
				.findViewById(R.id.textView1)).getText().toString()));
		assertEquals(10, Screens.rows(screen, R.id.mv_zuixin, 10).size());
	}
}
