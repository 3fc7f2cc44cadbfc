package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.View.MyTextFlowIndicator;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.bozhong.R;
import com.zalvalio.view.MakeSureDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/** Follows the screen that a started: the next activity must be of the given class. */
	private static <T extends Activity> T next(Activity a, Class<T> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Activity_Main main() {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit().putBoolean("isopen", true).commit();
		Activity_Splash splash = next(Robolectric.buildActivity(Activity_Guide.class).setup().get(), Activity_Splash.class);
		Ui.idle(1500);
		assertTrue(splash.isFinishing());
		Activity_Main main = next(splash, Activity_Main.class);
		Ui.idle(600);
		return main;
	}

	@Test
	public void firstRunGuideBeginOpensMain() {
		Activity_Guide guide = Robolectric.buildActivity(Activity_Guide.class).setup().get();
		ViewPager vp = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(4, vp.getAdapter().getCount());
		vp.setCurrentItem(3, false);
		View begin = null;
		for (int i = 0; i < vp.getChildCount(); i++) {
			View b = vp.getChildAt(i).findViewById(R.id.btn_begin);
			if (b.isShown()) {
				assertTrue(begin == null);
				begin = b;
			}
		}
		begin.performClick();
		assertTrue(guide.isFinishing());
		next(guide, Activity_Main.class);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).getBoolean("isopen", false));
	}

	@Test
	public void laterRunGoesThroughSplashToMainWithItsTabs() {
		MyTextFlowIndicator tab = (MyTextFlowIndicator) main().findViewById(R.id.myTextFlowIndicator002);
		String texts = "";
		for (TextView t : tab.getListText()) {
			texts += t.getText() + " ";
		}
		assertEquals("首页 热门商品 晒单 购物车 个人中心 ", texts);
		tab.getChildView(1).performClick();
		assertEquals(1, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void cartAndPersonalTabsAskALoggedOutUserToLogIn() {
		Activity_Main main = main();
		MyTextFlowIndicator tab = (MyTextFlowIndicator) main.findViewById(R.id.myTextFlowIndicator002);
		tab.getChildView(3).performClick();
		MakeSureDialog dialog = (MakeSureDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录呢？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.queding).performClick();
		assertFalse(dialog.isShowing());
		next(main, Activity_Login.class);

		tab.getChildView(4).performClick();
		dialog = (MakeSureDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.quxiao).performClick();
		assertEquals(0, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void menuListsTheCategoriesFromTheBackendAndSearches() {
		Activity_Main main = main();
		((MyFragmentPagerAdapter) Activity_Main.vpager.getAdapter()).get(0).getView().findViewById(R.id.ll_left)
				.performClick();
		assertTrue(main.findViewById(R.id.frame_menu).isShown());
		final ListView list = (ListView) main.findViewById(R.id.mv_menu);
		Ui.waitFor("the categories", () -> list.getAdapter() != null);
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("手机数码", ((TextView) row.findViewById(R.id.category_name)).getText().toString());
		row.findViewById(R.id.left_item).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_What_commodity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("cateid"));

		main.findViewById(R.id.ll_search).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.et_text)).setText("话费");
		main.findViewById(R.id.ll_search).performClick();
		assertEquals("话费", shadowOf(main).getNextStartedActivity().getStringExtra("keywords"));
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceLeaves() {
		Activity_Main main = main();
		back(main);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}
}
