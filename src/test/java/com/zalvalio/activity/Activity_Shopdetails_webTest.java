package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvalio.bozhong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_Shopdetails_webTest {
	@Test
	public void showsTheGivenHtml() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Shopdetails_web.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", "<p>图文详情</p>");
		intent.putExtras(bundle);
		Activity_Shopdetails_web a = Robolectric.buildActivity(Activity_Shopdetails_web.class, intent).setup().get();
		assertEquals("商品详情", ((TextView) a.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals("<p>图文详情</p>",
				shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data);
	}
}
