/*
 * Tests of Activity_Message, reached either from the home tab's right title button or from the
 * personal centre tab's "消息" entry. The first test opens a notice's article in Activity_web and
 * checks the HTML handed to its WebView. It then presses the right button and checks that the
 * pager, the button's selected state and its colour all follow. The second test checks that
 * entering from tab 4 lands on page 1.
 */
package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;

import com.zalvalio.activity.Activity_Message;
import com.zalvalio.activity.Activity_web;
import com.zalvalio.bozhong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Screens;
import support.Ui;

/** Activity_Message with its two pages, opened from the home tab's message icon; a notice's article. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	@Rule
	public final TestRule backend = Backend.rule();

	@Test
	public void aNoticeOpensItsArticleAndTheButtonsSwitchPages() {
		Screens.main();
		Ui.click(Screens.tab(0), R.id.ll_right);
		Activity_Message messages = Ui.next(Activity_Message.class);
		// The click lands on the ll_message_left area inside the row titled "配送说明", among three
		// notice rows.
		Ui.click(Ui.row(Ui.rows(messages, R.id.mv_message_left, 3), "配送说明"), R.id.ll_message_left);
		Activity_web article = Ui.next(Activity_web.class);
		assertEquals("配送说明：中奖商品何时发货", Ui.text(article, R.id.tv_mid));
		WebView page = article.findViewById(R.id.wv);
		// The article body arrives after the screen opens, so the test waits until the WebView
		// shadow has recorded a loadDataWithBaseURL call.
		Ui.waitFor("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>揭晓后请填写收货地址，我们将在7个工作日内发货。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

		Button right = messages.findViewById(R.id.btn_message_right);
		// One click must do three things: set the pager to page 1, mark the button selected, and
		// colour its text app_color.
		right.performClick();
		assertEquals(1, ((ViewPager) messages.findViewById(R.id.vp_message)).getCurrentItem());
		assertTrue(right.isSelected());
		assertEquals(messages.getResources().getColor(R.color.app_color), right.getCurrentTextColor());
		assertTrue(messages.findViewById(R.id.ll_message_right).isShown());
	}

	@Test
	public void fromThePersonalCentreItOpensOnTheRightPage() {
		Screens.login("13800000001");
		Screens.main();
		Ui.click(Screens.tab(4), "消息");
		Activity_Message messages = Ui.next(Activity_Message.class);
		// Unlike the home tab's icon, which leaves the first page showing, this entry opens
		// directly on page 1.
		assertEquals(1, ((ViewPager) messages.findViewById(R.id.vp_message)).getCurrentItem());
	}
}
