/*
 * Follows the app from launch. On a first run the guide pages lead to the main screen and set the
 * "isopen" flag in the "sp" preferences. On later runs, with the flag already set, the launcher
 * passes through the splash instead. The tests then check the main screen's tab strip, the login
 * prompt on the guarded tabs, the sliding category menu, and the double back press that leaves the
 * app.
 */
package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Fast.View.MyTextFlowIndicator;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.bozhong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.Screens;
import support.Ui;

/** The start: the launcher Activity_Guide, Activity_Splash, and the main screen with its tabs and menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final TestRule backend = Backend.rule();

	/** A later run: the launcher goes through the splash to the main screen. */
	private static Activity_Main main() {
		// Setting isopen first makes the guide act as on a later run; commit writes it before the
		// guide reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit().putBoolean("isopen", true).commit();
		Robolectric.buildActivity(Activity_Guide.class).setup();
		Activity_Splash splash = Ui.next(Activity_Splash.class);
		// Gives the splash time to move on; the finishing check below confirms it did.
		Ui.idle(1500);
		assertTrue(splash.isFinishing());
		return Ui.next(Activity_Main.class);
	}

	private static MyTextFlowIndicator tabs(Activity_Main main) {
		return main.findViewById(R.id.myTextFlowIndicator002);
	}

	@Test
	public void firstRunGuideBeginOpensMain() {
		Activity_Guide guide = Robolectric.buildActivity(Activity_Guide.class).setup().get();
		ViewPager pages = guide.findViewById(R.id.vp_guide);
		assertEquals(4, pages.getAdapter().getCount());
		// Jumps to the last of the four pages without animation.
		pages.setCurrentItem(3, false);
		// The pager's children are not in page order, so the test taps only the begin button that
		// is actually shown.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).findViewById(R.id.btn_begin).isShown()) {
				pages.getChildAt(i).findViewById(R.id.btn_begin).performClick();
			}
		}
		assertTrue(guide.isFinishing());
		Ui.next(Activity_Main.class);
		// The guide records the first run, so the next launch takes the path that main() uses.
		assertTrue(guide.getSharedPreferences("sp", 0).getBoolean("isopen", false));
	}

	@Test
	public void laterRunGoesThroughSplashToMainWithItsTabs() {
		MyTextFlowIndicator tabs = tabs(main());
		String texts = "";
		for (TextView t : tabs.getListText()) {
			texts += t.getText() + " ";
		}
		assertEquals("首页 热门商品 晒单 购物车 个人中心 ", texts);
		// Tabs are indexed 0 to 4 in the order of their labels; tapping index 1 moves the shared
		// static pager.
		tabs.getChildView(1).performClick();
		assertEquals(1, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void cartAndPersonalTabsAskALoggedOutUserToLogIn() {
		MyTextFlowIndicator tabs = tabs(main());
		// Tab 3, the cart, asks a logged-out user to log in; confirming closes the dialog and
		// starts the login screen.
		tabs.getChildView(3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录呢？", Ui.text(dialog, R.id.tv_title));
		Ui.click(dialog, R.id.queding);
		assertFalse(dialog.isShowing());
		Ui.next(Activity_Login.class);

		tabs.getChildView(4).performClick();
		Ui.click(ShadowDialog.getLatestDialog(), R.id.quxiao);
		// Cancelling the prompt on tab 4 leaves the pager on the home tab.
		assertEquals(0, Activity_Main.vpager.getCurrentItem());
	}

	@Test
	public void theMenuSlidesInWithTheCategoriesAndOpensOne() {
		Activity_Main main = main();
		Ui.click(Screens.tab(0), R.id.ll_left);
		// Lets the menu finish sliding before its visibility is checked.
		Ui.idle(500);
		assertTrue(main.findViewById(R.id.frame_menu).isShown());
		ListView list = main.findViewById(R.id.mv_menu);
		Ui.waitFor("the categories", () -> list.getAdapter() != null);
		assertEquals(7, list.getAdapter().getCount());
		// Asks the adapter for row 1 directly, with no convertView, so there is no need to scroll
		// the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("手机数码", Ui.text(row, R.id.category_name));
		Ui.click(row, R.id.left_item);
		assertEquals("1", Ui.next(Activity_What_commodity.class).getIntent().getStringExtra("cateid"));

		// A second tap on the same button hides the menu again.
		Ui.click(Screens.tab(0), R.id.ll_left);
		Ui.idle(500);
		assertFalse(main.findViewById(R.id.frame_menu).isShown());
	}

	private static void back(Activity_Main a) {
		// Sends a full press, down then up, as the hardware back key would.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceLeaves() {
		Activity_Main main = main();
		back(main);
		// The first press only warns; the second one finishes the screen.
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}
}
