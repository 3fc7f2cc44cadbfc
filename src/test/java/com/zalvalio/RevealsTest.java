/*
 * Tests of Activity_Zuixinjiexiao, reached from the home tab's "更多揭晓". It lists winners and opens
 * a sold-out product whose cart result goes back to the main screen. It also pages past the last
 * page. The 3000dp-tall configuration lets ten rows lay out at once.
 */
package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_Zuixinjiexiao;
import com.zalvalio.bozhong.R;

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

/** Activity_Zuixinjiexiao, the latest reveals, opened from the home tab's "更多揭晓". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RevealsTest {
	@Rule
	public final TestRule backend = Backend.rule();

	private static Activity_Zuixinjiexiao open() {
		Screens.main();
		Ui.click(Screens.tab(0), "更多揭晓");
		// Ui.next hands back the screen that the click started.
		return Ui.next(Activity_Zuixinjiexiao.class);
	}

	@Test
	public void showsTheWinnersAndOpensASoldOutProduct() {
		Activity_Zuixinjiexiao reveals = open();
		List<View> rows = Ui.rows(reveals, R.id.mv_zuixin, 3);
		View cooker = Ui.row(rows, "美的 智能电饭煲");
		assertEquals("云购达人", Ui.text(cooker, R.id.username));
		assertEquals("300.00", Ui.text(cooker, R.id.tv_price));
		assertEquals("25", Ui.text(cooker, R.id.count));
		assertEquals("10000025", Ui.text(cooker, R.id.xingyun));
		// Only the year's leading "20" is checked, so the exact reveal time does not matter.
		assertTrue(Ui.text(cooker, R.id.tv_time).startsWith("揭晓时间：20"));
		assertEquals("幸运星", Ui.text(Ui.row(rows, "咖啡兑换券"), R.id.username));

		Ui.click(cooker, R.id.ll_item);
		ShadowActivity.IntentForResult opened = shadowOf(reveals).getNextStartedActivityForResult();
		Activity_Shop_details details = Ui.next(Activity_Shop_details.class);
		Ui.rows(details, R.id.mv_shop_details, 3);
		// A sold-out product hides its buy buttons and shows 0 remaining with no winner
		// information.
		assertEquals(View.GONE, details.findViewById(R.id.ll_button).getVisibility());
		assertEquals("0", Ui.text(details, "剩余人次"));
		assertEquals("暂无信息", Ui.text(details, "获奖者"));

		Ui.click(details, R.id.ll_right);
		shadowOf(reveals).receiveResult(opened.intent, shadowOf(details).getResultCode(), null);
		// After relaying the cart result, the reveals screen finishes and main shows the cart tab.
		assertTrue(reveals.isFinishing());
		assertEquals(3, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void pagingPastTheLastPageKeepsTheRows() throws Exception {
		// With revealSeconds at 0 each fill reveals immediately. The seven fills join the three
		// seeded reveals to make ten rows.
		Backend.server().revealSeconds = 0;
		for (int i = 0; i < 7; i++) {
			Backend.fill("1", "咖啡");
		}
		Activity_Zuixinjiexiao reveals = open();
		Ui.rows(reveals, R.id.mv_zuixin, 10);
		ViewGroup grid = reveals.findViewById(R.id.mv_zuixin);
		// The footer of the last row reads "没有更多了" once the second page comes back empty.
		Ui.waitFor("the empty second page",
				() -> "没有更多了".equals(Ui.text(grid.getChildAt(grid.getChildCount() - 1), R.id.textView1)));
		// The empty page must leave all ten rows in place.
		Ui.rows(reveals, R.id.mv_zuixin, 10);
	}
}
