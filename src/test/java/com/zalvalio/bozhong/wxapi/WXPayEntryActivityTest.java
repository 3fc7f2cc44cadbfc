package com.zalvalio.bozhong.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvalio.activity.Activity_Order_record;
import com.zalvalio.bozhong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	private WXPayEntryActivity open(int payResult) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		intent.putExtra("payResult", payResult);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	@Test
	public void showsThePayResultAndOpensTheOrderRecord() {
		assertTrue(open(0).findViewById(R.id.ll_payunsuccee).isShown());
		WXPayEntryActivity paid = open(1);
		assertTrue(paid.findViewById(R.id.ll_paysuccess).isShown());
		assertFalse(paid.findViewById(R.id.ll_payunsuccee).isShown());
		paid.findViewById(R.id.btn_order_recoder).performClick();
		assertEquals(Activity_Order_record.class.getName(),
				shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}
}
