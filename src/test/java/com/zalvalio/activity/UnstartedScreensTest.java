/*
 * Starts screens that no in-app flow reaches, each through an explicit intent naming its class,
 * and checks what each does on its own. Some of these screens fetch lists and show nothing of
 * them, so the test reads the Connect log lines for the backend's answers instead.
 */
package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.zalvalio.bozhong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;
import support.Ui;

/** Screens that no other screen starts, started by their intent as a launcher would. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	@Rule
	public final TestRule backend = Backend.rule();

	private static <T extends Activity> T launch(Class<T> screen) {
		// An explicit intent naming the class, as a launcher would send, so screens that read
		// their intent get a real one.
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until Connect logs the backend's answer for path, and returns that log line. */
	private static String answer(String path) {
		// A one-element array lets the lambda store the line it finds, since a captured local must
		// be effectively final.
		String[] line = { null };
		// Stays null until a line holds the path followed by "] statusCode = 200", which keeps
		// waitFor polling; for example, "/get_articles" matches "...get_articles] statusCode =
		// 200".
		Ui.waitFor("the answer to " + path, () -> (line[0] = Ui.logs("Connect").stream()
				.filter(m -> m.contains(path + "] statusCode = 200")).findFirst().orElse(null)) != null);
		return line[0];
	}

	@Test
	public void articlesMembersAndBrandsFetchTheirLists() {
		// Their code fetches and parses the lists and shows nothing of them.
		Activity articles = launch(Activity_AllArticle.class);
		assertTrue(answer("/get_articles").contains("新手指南：如何参与云购"));
		// The trailing slash matches a single-item fetch, which follows the list.
		answer("/get_article/");
		Activity members = launch(Activity_AllMemberInfo.class);
		assertTrue(answer("/get_members").contains("云购达人"));
		answer("/get_member/");
		Activity brands = launch(Activity_AllCommodity.class);
		assertTrue(answer("/get_brands").contains("卡西欧"));
		// Only requires that the view tagged "用户名" exists on the brands screen.
		Ui.view(brands, "用户名");
		assertFalse(articles.isFinishing() || members.isFinishing() || brands.isFinishing());
	}

	@Test
	public void lifeServicesShowsItsTitleAndGoesBack() {
		Activity a = launch(Activity_Lifeserver.class);
		assertEquals("生活服务", Ui.text(a, R.id.tv_mid));
		// This screen hides its right title button.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_right).getVisibility());
		Ui.click(a, R.id.ll_left);
		assertTrue(a.isFinishing());
	}

	@Test
	public void prizeDetailsShowsItsSampleRowsAndLinks() {
		Activity a = launch(Activity_Jiangpin_details.class);
		// Waits until the grid holds all 24 fetched rows before tapping the links.
		Ui.waitFor("the fetched rows", () -> ((GridView) a.findViewById(R.id.mv_jiangpin_details)).getAdapter().getCount() == 24);
		Ui.click(a, "晒单分享");
		assertEquals(Activity_Jiangpin_details.class.getName(), Ui.startedName());
		Ui.click(a, R.id.ll_right);
		assertEquals(Activity_Calculation_result.class.getName(), Ui.startedName());
	}

	@Test
	public void topUpSelectsOneAmountOrTheTypedOne() {
		Activity a = launch(Activity_Chongzhi.class);
		Button b20 = a.findViewById(R.id.btn_20), b100 = a.findViewById(R.id.btn_100);
		// 20 starts selected; choosing 100 moves the selection and turns its text white, and
		// tapping the typed-amount field clears every button.
		assertTrue(b20.isSelected());
		b100.performClick();
		assertTrue(b100.isSelected());
		assertFalse(b20.isSelected());
		assertEquals(a.getResources().getColor(R.color.white), b100.getCurrentTextColor());
		Ui.click(a, R.id.et_money);
		assertFalse(b100.isSelected());
		assertTrue(a.findViewById(R.id.et_money).isSelected());
	}
}
