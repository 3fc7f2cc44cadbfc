package com.zalvalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.View.MyTouchImageView;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Main;
import com.zalvalio.activity.Activity_image;
import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_ShowImage;
import com.zalvalio.activity.Activity_ShowOrder_share;
import com.zalvalio.activity.Activity_What_commodity_shaidan;
import com.zalvalio.activity.Activity_write_shaidan;
import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_ShowOrder.AllShowOrderEntity.ShowOrderEntity;
import com.zalvalio.view.MatrixImageView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;
import support.Backend;
import support.Ui;

/** The show-order (晒单) screens: the tab's posts, one post with its comments, a user's and a product's posts, pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShowOrderTest {
	private ShopServer server;
	private Activity_Main main;

	@Before
	public void start() {
		server = Backend.start();
	}

	@After
	public void stop() {
		Backend.stop();
	}

	/** The posts of the show-order tab, once both seeded ones are there. */
	private List<View> posts() {
		main = Screens.main();
		return Screens.rows(Screens.page(2), R.id.mv_show_order, 2);
	}

	private Activity_ShowOrder_share openPost(String title) {
		Screens.row(posts(), title).findViewById(R.id.item).performClick();
		return Screens.next(main, Activity_ShowOrder_share.class);
	}

	@Test
	public void theTabListsThePostsAndOpensThem() {
		List<View> posts = posts();
		View cooker = Screens.row(posts, "电饭煲到手啦");
		assertEquals("云购达人", Screens.text(cooker, "neakname"));
		assertEquals("商品名称：美的 智能电饭煲 4L", Screens.text(cooker, "苹果"));
		assertEquals("商品期数：1", Screens.text(cooker, "商品期数"));
		assertEquals("幸运星", Screens.text(Screens.row(posts, "咖啡券中了"), "neakname"));

		cooker.findViewById(R.id.item).performClick();
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals("电饭煲到手啦", ((ShowOrderEntity) post.getSerializableExtra("info")).sd_title);
		cooker.findViewWithTag("评论").performClick();
		Activity_ShowOrder_share share = Screens.next(main, Activity_ShowOrder_share.class);
		assertTrue(share.findViewById(R.id.et_content).isFocused());

		View pictures = cooker.findViewById(R.id.mv_showorder_pic);
		((android.view.ViewGroup) pictures).getChildAt(1).findViewById(R.id.iv_img).performClick();
		Intent image = shadowOf(main).getNextStartedActivity();
		assertArrayEquals(new String[] { "shaidan/seed/1.jpg", "shaidan/seed/2.jpg" }, image.getStringArrayExtra("pics"));
		assertEquals(1, image.getIntExtra("position", -1));

		Screens.page(2).findViewById(R.id.iv_write).performClick();
		assertEquals(Activity_write_shaidan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPostShowsItsCommentsAndTakesACommentAndAReply() throws Exception {
		Activity_ShowOrder_share share = openPost("咖啡券中了");
		View screen = share.getWindow().getDecorView();
		assertEquals("商品期数：1", Screens.text(screen, "商品期数"));
		assertEquals("咖啡兑换券 30元", Screens.text(screen, "商品名称"));
		List<View> comments = Screens.rows(screen, R.id.mv_showoreder_share, 2);
		View hope = Screens.row(comments, "求好运");
		assertEquals("小明", Screens.text(hope, "昵称"));
		assertEquals("幸运星：好运传给你", ((TextView) hope.findViewById(R.id.tv_reply)).getText().toString());

		share.findViewById(R.id.btn_reply).performClick();
		assertEquals("亲，您还没有输入内容！", ShadowToast.getTextOfLatestToast());

		Session.login("13800000003");
		EditText input = (EditText) share.findViewById(R.id.et_content);
		input.setText("恭喜恭喜");
		share.findViewById(R.id.btn_reply).performClick();
		View mine = Screens.row(Screens.rows(screen, R.id.mv_showoreder_share, 3), "恭喜恭喜");
		assertEquals("小明", Screens.text(mine, "昵称"));

		Screens.row(Screens.rows(screen, R.id.mv_showoreder_share, 3), "运气真好").findViewById(R.id.ll_showorder_view).performClick();
		assertEquals("回复 云购达人", input.getHint().toString());
		input.setText("沾沾喜气");
		share.findViewById(R.id.btn_reply).performClick();
		Ui.waitFor("the reply", () -> {
			View lucky = Screens.row(Screens.rows(screen, R.id.mv_showoreder_share, 3), "运气真好");
			return lucky.findViewById(R.id.tv_reply) != null
					&& ((TextView) lucky.findViewById(R.id.tv_reply)).getText().toString().equals("小明：沾沾喜气");
		});
		assertEquals("回复楼主", input.getHint().toString());
	}

	@Test
	public void myPostsShowMyName() throws Exception {
		assertTrue(Session.api("/add_shaidan", "sd_userid", "1", "sd_shopid", "107", "sd_title", "话费", "sd_content", "ok").optBoolean("status"));
		Session.login("13800000001");
		main = Screens.main();
		Screens.page(4).findViewWithTag("我的晒单").performClick();
		Activity_What_commodity_shaidan mine = Screens.next(main, Activity_What_commodity_shaidan.class);
		View screen = mine.getWindow().getDecorView();
		List<View> posts = Screens.rows(screen, R.id.mv_show_order, 2);
		assertEquals("我的晒单", ((TextView) mine.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals("云购达人", Screens.text(Screens.row(posts, "话费"), "neakname"));
		assertEquals("云购达人", Screens.text(Screens.row(posts, "电饭煲到手啦"), "neakname"));
	}

	@Test
	public void aProductShowsThePostsOfItsEarlierPeriods() throws Exception {
		server.revealSeconds = 0;
		Screens.buy("2", "119", 30);
		assertTrue(Session.api("/add_shaidan", "sd_userid", "2", "sd_shopid", "119", "sd_title", "又中了", "sd_content", "ok").optBoolean("status"));
		main = Screens.main();
		Screens.row(Screens.rows(Screens.page(1), R.id.mv_hot_shop, 8), "咖啡兑换券").findViewById(R.id.ll_shop_details_item).performClick();
		Activity_Shop_details details = Screens.next(main, Activity_Shop_details.class);
		Ui.waitFor("the product", () -> Screens.text(details.getWindow().getDecorView(), "title").length() > 0);
		details.getWindow().getDecorView().findViewWithTag("晒单分享").performClick();
		Activity_What_commodity_shaidan posts = Screens.next(details, Activity_What_commodity_shaidan.class);
		List<View> rows = Screens.rows(posts.getWindow().getDecorView(), R.id.mv_show_order, 2);
		Screens.row(rows, "又中了");
		Screens.row(rows, "咖啡券中了");
	}

	@Test
	public void picturesSwipeWithTheirIndexAndZoom() {
		Activity_ShowOrder_share share = openPost("电饭煲到手啦");
		android.view.ViewGroup grid = (android.view.ViewGroup) share.findViewById(R.id.mv_showorder_pic);
		Ui.waitFor("the pictures", () -> grid.getChildCount() == 2);
		grid.getChildAt(0).findViewWithTag("图片").performClick();
		Activity_ShowImage pictures = Screens.next(share, Activity_ShowImage.class);
		TextView index = (TextView) pictures.findViewById(R.id.tv_index);
		assertEquals("1/2", index.getText().toString());
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.vp_pics);
		pager.setCurrentItem(1);
		assertEquals("2/2", index.getText().toString());

		MatrixImageView image = (MatrixImageView) pager.getChildAt(1).findViewById(R.id.imag);
		float[] before = new float[9];
		image.getImageMatrix().getValues(before);
		pinch(image);
		float[] after = new float[9];
		image.getImageMatrix().getValues(after);
		assertTrue(after[0] > before[0] * 1.5f);
	}

	@Test
	public void theSinglePictureScreenShowsThePictureItIsGiven() {
		Intent intent = new Intent().putExtra("pic", "http://203.0.113.10:81/statics/uploads/shaidan/seed/1.jpg");
		Activity_image screen = Robolectric.buildActivity(Activity_image.class, intent).setup().get();
		MyTouchImageView image = (MyTouchImageView) screen.getWindow().getDecorView().findViewWithTag("图片");
		Ui.waitFor("the picture", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 400);
	}

	/** Two fingers spread apart over the view. */
	private static void pinch(View v) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].y = 200;
		}
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP
						| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
		for (int step = 0; step < actions.length; step++) {
			int spread = 40 + 60 * Math.max(0, step - 1);
			at[0].x = 150 - spread;
			at[1].x = 150 + spread;
			int n = step == 0 ? 1 : 2;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, actions[step], n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
