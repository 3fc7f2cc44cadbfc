package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvalio.activity.Activity_Winner_record.WinnerListEntity.WinnerEntity;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.UserInfo;
import com.zalvalio.user.User_VerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import support.Backend;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class Activity_write_shaidanTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void postsAShowOrderWithAPictureForAWonProduct() throws Exception {
		UserInfo.Verify user = new UserInfo.Verify();
		user.id = "1";
		user.mobile = "13800000001";
		new User_VerUtils(RuntimeEnvironment.getApplication()).save(user);
		WinnerEntity won = new WinnerEntity();
		won.id = "107";
		won.qishu = "1";
		won.title = "100元 话费充值卡";
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", won);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_write_shaidan.class);
		intent.putExtras(bundle);
		Activity_write_shaidan a = Robolectric.buildActivity(Activity_write_shaidan.class, intent).setup().get();

		a.findViewById(R.id.add_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewWithTag("从相册选择").performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/data/placeholder.jpg").getAbsoluteFile())));
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.ll_pic)).getChildCount());

		((EditText) a.findViewById(R.id.et_title)).setText("话费已到账");
		((EditText) a.findViewById(R.id.et_content)).setText("第一次中奖，很开心");
		a.findViewById(R.id.ll_right).performClick();
		Ui.waitFor("the post", a::isFinishing);
		assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
		try (InputStream in = new URL(System.getProperty("fast.host") + "/get_shaidan/1").openStream()) {
			String posts = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(posts, posts.matches("(?s).*\"sd_title\":\"话费已到账\".*\"sd_photolist\":\"shaidan/.*"));
		}
	}
}
