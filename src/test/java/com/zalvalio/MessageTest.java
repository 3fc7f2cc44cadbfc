package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_Message;
import com.zalvalio.activity.Activity_web;
import com.zalvalio.bozhong.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Backend;

/** Activity_Message with its two pages, opened from the home tab's message icon. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	@Before
	public void start() {
		Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	@Test
	public void noticesOpenTheArticleAndTheButtonsSwitchPages() {
		Activity_Main main = Screens.main();
		Screens.page(0).findViewById(R.id.ll_right).performClick();
		Activity_Message messages = Screens.next(main, Activity_Message.class);
		List<View> notices = Screens.rows(messages.findViewById(R.id.vp_message), R.id.mv_message_left, 3);
		Screens.row(notices, "配送说明").findViewById(R.id.ll_message_left).performClick();
		Intent web = shadowOf(messages).getNextStartedActivity();
		assertEquals(Activity_web.class.getName(), web.getComponent().getClassName());
		assertEquals("3", web.getStringExtra("id"));
		assertEquals("配送说明：中奖商品何时发货", web.getStringExtra("title"));

		Button right = (Button) messages.findViewById(R.id.btn_message_right);
		right.performClick();
		assertEquals(1, ((ViewPager) messages.findViewById(R.id.vp_message)).getCurrentItem());
		assertTrue(right.isSelected());
		assertEquals(messages.getResources().getColor(R.color.app_color), right.getCurrentTextColor());
		assertTrue(messages.findViewById(R.id.ll_message_right).isShown());
	}

	@Test
	public void fromThePersonalCentreItOpensOnTheRightPage() {
		Session.login("13800000001");
		Activity_Main main = Screens.main();
		Screens.page(4).findViewWithTag("消息").performClick();
		Activity_Message messages = Screens.next(main, Activity_Message.class);
		assertEquals(1, ((ViewPager) messages.findViewById(R.id.vp_message)).getCurrentItem());
	}
}
