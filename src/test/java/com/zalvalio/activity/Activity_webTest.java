package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvalio.bozhong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class Activity_webTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void showsTheArticleItIsGiven() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_web.class);
		intent.putExtra("id", "1");
		intent.putExtra("title", "新手指南：如何参与云购");
		Activity_web a = Robolectric.buildActivity(Activity_web.class, intent).setup().get();
		assertEquals("新手指南：如何参与云购", ((TextView) a.findViewById(R.id.tv_mid)).getText().toString());
		final WebView wv = (WebView) a.findViewById(R.id.wv);
		Ui.waitFor("the article", () -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>注册登录后，选择商品加入购物车，用云购币支付即可获得云购码。</p>",
				shadowOf(wv).getLastLoadDataWithBaseURL().data);
	}
}
