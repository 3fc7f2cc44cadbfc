package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvalio.bozhong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import support.Backend;
import support.Ui;

/** Screens no other screen starts, started by their intent as a launcher would; and the top-up screen. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	@Before
	public void start() {
		Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	private static <T extends Activity> T launch(Class<T> screen) {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until Connect logs the backend's answer for path, and returns that log line. */
	private static String answer(String path) {
		String[] line = new String[1];
		Ui.waitFor("the answer to " + path, () -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Connect"))
				if (item.msg.contains(path + "] statusCode = 200"))
					line[0] = item.msg;
			return line[0] != null;
		});
		return line[0];
	}

	@Test
	public void allArticlesFetchesTheArticles() {
		Activity a = launch(Activity_AllArticle.class);
		assertTrue(answer("/get_articles").contains("新手指南：如何参与云购"));
		answer("/get_article/");
		assertFalse(a.isFinishing());
	}

	@Test
	public void allMembersFetchesTheMembers() {
		Activity a = launch(Activity_AllMemberInfo.class);
		assertTrue(answer("/get_members").contains("云购达人"));
		answer("/get_member/");
		assertFalse(a.isFinishing());
	}

	@Test
	public void allBrandsFetchesTheBrandsOverTheLoginLayout() {
		Activity a = launch(Activity_AllCommodity.class);
		assertTrue(answer("/get_brands").contains("卡西欧"));
		assertNotNull(a.getWindow().getDecorView().findViewWithTag("用户名"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void lifeServicesShowsItsTitleAndGoesBack() {
		Activity a = launch(Activity_Lifeserver.class);
		assertEquals("生活服务", ((TextView) a.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_right).getVisibility());
		a.findViewById(R.id.ll_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void prizeDetailsShowsItsSampleRowsAndLinks() {
		Activity a = launch(Activity_Jiangpin_details.class);
		Ui.idle(1000);
		GridView grid = a.findViewById(R.id.mv_jiangpin_details);
		assertTrue(grid.getAdapter().getCount() >= 12);
		a.getWindow().getDecorView().findViewWithTag("晒单分享").performClick();
		assertEquals(Activity_Jiangpin_details.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.ll_right).performClick();
		assertEquals(Activity_Calculation_result.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void topUpSelectsOneAmountOrTheTypedOne() {
		Activity a = launch(Activity_Chongzhi.class);
		Button b20 = a.findViewById(R.id.btn_20), b100 = a.findViewById(R.id.btn_100);
		assertTrue(b20.isSelected());
		b100.performClick();
		assertTrue(b100.isSelected());
		assertFalse(b20.isSelected());
		assertEquals(a.getResources().getColor(R.color.white), b100.getCurrentTextColor());
		a.findViewById(R.id.et_money).performClick();
		assertFalse(b100.isSelected());
		assertTrue(a.findViewById(R.id.et_money).isSelected());
	}
}
