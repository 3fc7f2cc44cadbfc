/*
 * Tests of the show-order (晒单) screens. They cover the tab's list of posts, one post with its
 * comments and replies, and writing up a win from the winner record. They also cover a user's
 * posts, a product's posts from earlier periods, the picture pager with pinch zoom, and the
 * single-picture screen. Several tests add data through Backend.api before or during the test and
 * then refresh or reopen a list to see it. The pinch helper builds a two-finger MotionEvent
 * sequence by hand.
 */
package com.zalvalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Activity.BaseFragmentV1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Shop_details;
import com.zalvalio.activity.Activity_ShowImage;
import com.zalvalio.activity.Activity_ShowOrder_share;
import com.zalvalio.activity.Activity_What_commodity_shaidan;
import com.zalvalio.activity.Activity_Winner_record;
import com.zalvalio.activity.Activity_image;
import com.zalvalio.activity.Activity_write_shaidan;
import com.zalvalio.bozhong.R;
import com.zalvalio.fragment.Fragment_ShowOrder.AllShowOrderEntity.ShowOrderEntity;
import com.zalvalio.view.MatrixImageView;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.Backend;
import support.Screens;
import support.Ui;

/** The show-order (晒单) screens: the tab's posts, one post with its comments, a user's and a product's posts, pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShowOrderTest {
	@Rule
	public final TestRule backend = Backend.rule();

	private static Activity_ShowOrder_share openPost(String title) {
		Screens.main();
		// The post is opened by clicking the item area of its row among the tab's two posts.
		Ui.click(Ui.row(Ui.rows(Screens.tab(2), R.id.mv_show_order, 2), title), R.id.item);
		return Ui.next(Activity_ShowOrder_share.class);
	}

	@Test
	public void theTabListsThePostsOpensThemAndAPullRefreshesThem() {
		Screens.main();
		BaseFragmentV1 tab = Screens.tab(2);
		List<View> posts = Ui.rows(tab, R.id.mv_show_order, 2);
		View cooker = Ui.row(posts, "电饭煲到手啦");
		assertEquals("云购达人", Ui.text(cooker, "neakname"));
		// The view labelled "苹果" carries the product name line.
		assertEquals("商品名称：美的 智能电饭煲 4L", Ui.text(cooker, "苹果"));
		assertEquals("商品期数：1", Ui.text(cooker, "商品期数"));
		assertEquals("幸运星", Ui.text(Ui.row(posts, "咖啡券中了"), "neakname"));

		Ui.click(cooker, R.id.item);
		// The post's data travels as the serializable "info" extra.
		assertEquals("电饭煲到手啦", ((ShowOrderEntity) Ui.started().getSerializableExtra("info")).sd_title);
		Ui.click(cooker, "评论");
		// Opening from the comment button puts focus on the comment field right away.
		assertTrue(Ui.next(Activity_ShowOrder_share.class).findViewById(R.id.et_content).isFocused());

		// Clicking the second picture passes both paths and position 1 to the picture screen.
		Ui.click(((ViewGroup) Ui.view(cooker, R.id.mv_showorder_pic)).getChildAt(1), R.id.iv_img);
		Intent image = Ui.started();
		assertArrayEquals(new String[] { "shaidan/seed/1.jpg", "shaidan/seed/2.jpg" }, image.getStringArrayExtra("pics"));
		assertEquals(1, image.getIntExtra("position", -1));
		Ui.click(tab, R.id.iv_write);
		assertEquals(Activity_write_shaidan.class.getName(), Ui.startedName());

		// The new post is added straight through the API. It appears only after the pull refresh,
		// as a third row.
		assertTrue(Backend.api("/add_shaidan", "sd_userid", "1", "sd_shopid", "107", "sd_title", "话费", "sd_content", "ok")
				.optBoolean("status"));
		Ui.drag(Ui.view(tab, R.id.mv_show_order), 100, 10, 100, 310);
		Ui.row(Ui.rows(tab, R.id.mv_show_order, 3), "话费");
	}

	@Test
	public void aPostShowsItsCommentsAndTakesACommentAndAReply() throws Exception {
		Activity_ShowOrder_share share = openPost("咖啡券中了");
		assertEquals("商品期数：1", Ui.text(share, "商品期数"));
		assertEquals("咖啡兑换券 30元", Ui.text(share, "商品名称"));
		View hope = Ui.row(Ui.rows(share, R.id.mv_showoreder_share, 2), "求好运");
		assertEquals("小明", Ui.text(hope, "昵称"));
		assertEquals("幸运星：好运传给你", Ui.text(hope, R.id.tv_reply));

		// An empty comment is refused with a prompt before any login is needed.
		Ui.click(share, R.id.btn_reply);
		Ui.toast("亲，您还没有输入内容！");

		Screens.login("13800000003");
		EditText input = share.findViewById(R.id.et_content);
		input.setText("恭喜恭喜");
		Ui.click(share, R.id.btn_reply);
		assertEquals("小明", Ui.text(Ui.row(Ui.rows(share, R.id.mv_showoreder_share, 3), "恭喜恭喜"), "昵称"));
		// The new comment is the third reply of post 128 and is stored under user 3, who logged in
		// above.
		assertEquals(3, Backend.api("/get_posts_replys/128").getJSONArray("shaidan_reply_list").getJSONObject(2).getInt("sdhf_userid"));

		// Tapping a reply switches the input to reply to that commenter, shown in the hint.
		// Sending switches the hint back to "回复楼主".
		Ui.click(Ui.row(Ui.rows(share, R.id.mv_showoreder_share, 3), "运气真好"), R.id.ll_showorder_view);
		assertEquals("回复 云购达人", input.getHint().toString());
		input.setText("沾沾喜气");
		Ui.click(share, R.id.btn_reply);
		Ui.waitFor("the reply", () -> Ui.texts(Ui.row(Ui.rows(share, R.id.mv_showoreder_share, 3), "运气真好"))
				.contains("小明：沾沾喜气"));
		assertEquals("回复楼主", input.getHint().toString());
	}

	@Test
	public void aWinIsWrittenUpWithAPictureAndShowsAmongMyPosts() {
		Screens.login("13800000001");
		Screens.main();
		Ui.click(Screens.tab(4), "中奖记录");
		Activity_Winner_record wins = Ui.next(Activity_Winner_record.class);
		List<View> rows = Ui.rows(wins, R.id.mv_winner, 2);
		assertTrue(Ui.text(rows.get(1), "时间").startsWith("中奖时间：20"));
		Ui.tapRow(Ui.row(rows, "100元 话费充值卡"));
		Activity_write_shaidan write = Ui.next(Activity_write_shaidan.class);

		Ui.click(write, R.id.add_pic);
		Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "从相册选择");
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		// The gallery's answer is simulated with a file URI of a picture on disk.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/data/placeholder.jpg").getAbsoluteFile())));
		assertEquals(1, ((ViewGroup) write.findViewById(R.id.ll_pic)).getChildCount());
		Ui.type(write, R.id.et_title, "话费已到账");
		Ui.type(write, R.id.et_content, "第一次中奖，很开心");
		Ui.click(write, R.id.ll_right);
		Ui.toast("晒单成功");
		// A successful post toasts and closes the write screen.
		assertTrue(write.isFinishing());

		Ui.click(Screens.tab(4), "我的晒单");
		Activity_What_commodity_shaidan mine = Ui.next(Activity_What_commodity_shaidan.class);
		assertEquals("我的晒单", Ui.text(mine, R.id.tv_mid));
		List<View> posts = Ui.rows(mine, R.id.mv_show_order, 2);
		View written = Ui.row(posts, "话费已到账");
		assertEquals("云购达人", Ui.text(written, "neakname"));
		// Both the new post and the seeded one belong to user 1, so both show that user's
		// nickname.
		assertEquals("云购达人", Ui.text(Ui.row(posts, "电饭煲到手啦"), "neakname"));
		assertEquals(1, ((ViewGroup) Ui.view(written, R.id.mv_showorder_pic)).getChildCount());
	}

	@Test
	public void aProductShowsThePostsOfItsEarlierPeriods() {
		// With revealSeconds at 0, buying all 30 of product 119 reveals its period at once. The
		// post for 119 is then added by user 2.
		Backend.server().revealSeconds = 0;
		Backend.buy("2", "119", 30);
		assertTrue(Backend.api("/add_shaidan", "sd_userid", "2", "sd_shopid", "119", "sd_title", "又中了", "sd_content", "ok")
				.optBoolean("status"));
		Screens.main();
		Ui.click(Ui.row(Ui.rows(Screens.tab(1), R.id.mv_hot_shop, 8), "咖啡兑换券"), R.id.ll_shop_details_item);
		Activity_Shop_details details = Ui.next(Activity_Shop_details.class);
		Ui.waitFor("the product", () -> Ui.text(details, "title").length() > 0);
		Ui.click(details, "晒单分享");
		List<View> rows = Ui.rows(Ui.next(Activity_What_commodity_shaidan.class), R.id.mv_show_order, 2);
		// The product's posts include the new one and the one seeded for the earlier period.
		Ui.row(rows, "又中了");
		Ui.row(rows, "咖啡券中了");
	}

	@Test
	public void picturesSwipeWithTheirIndexAndZoom() {
		Activity_ShowOrder_share share = openPost("电饭煲到手啦");
		ViewGroup grid = share.findViewById(R.id.mv_showorder_pic);
		Ui.waitFor("the pictures", () -> grid.getChildCount() == 2);
		Ui.click(grid.getChildAt(0), "图片");
		Activity_ShowImage pictures = Ui.next(Activity_ShowImage.class);
		assertEquals("1/2", Ui.text(pictures, R.id.tv_index));
		ViewPager pager = pictures.findViewById(R.id.vp_pics);
		// Moving the pager to item 1 updates the index text from "1/2" to "2/2".
		pager.setCurrentItem(1);
		assertEquals("2/2", Ui.text(pictures, R.id.tv_index));

		MatrixImageView image = pager.getChildAt(1).findViewById(R.id.imag);
		float[] before = new float[9];
		image.getImageMatrix().getValues(before);
		pinch(image);
		float[] after = new float[9];
		image.getImageMatrix().getValues(after);
		// Index 0 of the 3×3 matrix values is the x scale. The pinch must grow it by more than
		// half.
		assertTrue(after[0] > before[0] * 1.5f);
	}

	@Test
	public void theSinglePictureScreenShowsThePictureItIsGiven() {
		// No screen starts Activity_image: it is started as a launcher would, with the picture's address.
		Intent intent = new Intent().putExtra("pic", "http://203.0.113.10:81/statics/uploads/shaidan/seed/1.jpg");
		Activity_image screen = Robolectric.buildActivity(Activity_image.class, intent).setup().get();
		// The wait covers the picture being loaded into the view labelled "图片".
		Ui.waitForPicture(Ui.view(screen, "图片"), 400);
	}

	/** Two fingers spread apart over the view. */
	private static void pinch(View v) {
		// All events share one down time t and are spaced 20 ms apart.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			// Both fingers stay on y 200 and only x changes.
			at[i].y = 200;
		}
		// The pointer index 1, shifted into the action, marks the second finger going down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second };
		for (int step = 0; step < actions.length; step++) {
			// The spread is 40 for the first two steps, then grows by 60 per step: 100, 160, 220,
			// 280. The fingers start 80 apart around x 150 and end 560 apart.
			int spread = 40 + 60 * Math.max(0, step - 1);
			at[0].x = 150 - spread;
			at[1].x = 150 + spread;
			// The first event has one pointer, the rest two. The trailing arguments are meta
			// state, button state, x and y precision 1, and zeros for device, edge flags, source
			// and flags.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, actions[step], step == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}
}
