/*
 * Robolectric tests that drive framework classes directly, as a caller would: jQuery-style
 * selection, list adapters, grid and waterfall layout, emoji input, HTTP through the support
 * Backend, the APK update flow, the remembered user, distance, model binding and the timer. Every
 * test gets a bare Activity from setUp to host its views. tearDown stops the Backend after each
 * test, so a server started by one cannot reach the next.
 */
package Fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Activity.BaseView;
import Fast.Adapter.SwipeAdapter;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V2Adapter;
import Fast.Adapter.ViewHolder;
import Fast.DAL.UserRemember;
import Fast.Helper.TencentLocationHepler;
import Fast.Helper.TimerHelper;
import Fast.Helper.UpdateApkHelper;
import Fast.Http.ConnectBase;
import Fast.View.MyEmojiLayout;
import Fast.View.MyGridImageView;
import Fast.View.MyViewPager;
import Fast.Utils.ModelBinding;
import Fast.View.MyWaterfall;
import Fast.jQuery.jQ;
import Fast.jQuery.jQclick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltadex.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Backend;
import support.Ui;

/** What the framework offers that no screen or demo uses yet, each as a caller would use it. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkOffersTest {
	/**
	 * Fresh for every test; the views built on it are dropped with it.
	 */
	private Activity screen;

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

	/**
	 * Three buttons: selecting by class matches all of them, and going by the asserts, selecting
	 * by text matches only the two containing 选择, because the third keeps its text.
	 */
	@Test
	public void jQueryFindsButtonsByTypeAndTextAndSetsAndClicksThem() {
		LinearLayout root = new LinearLayout(screen);
		for (String text : new String[] { "选择日期", "选择时间", "确定" }) {
			Button button = new Button(screen);
			button.setText(text);
			root.addView(button);
		}
		List<String> clicked = new ArrayList<String>();
		jQ page = new BaseView(screen, root).jQuery(root);
		// A one-element array, because the lambda can capture only effectively final locals.
		int[] buttons = { 0 };
		page.find(Button.class).each((index, jq) -> buttons[0]++);
		assertEquals(3, buttons[0]);
		page.find("选择").eq(1).click(new jQclick() {
			@Override
			public void click(jQ jq) {
				clicked.add(jq.text());
			}
		});
		// The relabel runs before the tap, so the click handler reads the new text: clicked holds
		// 已选, not 选择时间.
		page.find("选择").childs().text("已选");
		// Child 1 is the second 选择 button, the one eq(1) selected.
		root.getChildAt(1).performClick();
		assertEquals(Arrays.asList("已选"), clicked);
		assertEquals("确定", ((TextView) root.getChildAt(2)).getText().toString());
	}

	/**
	 * Two view types by parity: even positions get a TextView, odd ones a Button, and Item_View
	 * writes type:item into each.
	 */
	@Test
	public void v2AdapterBuildsEachRowOfItsTypeAndReportsTaps() {
		ListView list = new ListView(screen);
		screen.setContentView(list);
		List<String> tapped = new ArrayList<String>();
		V2Adapter<String> rows = new V2Adapter<String>(screen);
		rows.bindListener(new V2Adapter.V2AdapterListener<String>() {
			public void Item_View(int type, ViewHolder holder, String src, int position) {
				((TextView) holder.convertView).setText(type + ":" + src);
			}

			public void Item_Click(ViewHolder holder, String src, int position) {
				tapped.add(src);
			}

			public View generateView(int type, ViewGroup parent, int position) {
				return type == 0 ? new TextView(screen) : new Button(screen);
			}

			public int getViewTypeCount() {
				return 2;
			}

			public int getItemViewType(int pos) {
				return pos % 2;
			}
		});
		rows.add(Arrays.asList("标题", "按钮"));
		rows.bindTo(list);
		// Position 1 is odd, so generateView builds a Button and Item_View labels it 1:按钮.
		View second = rows.getView(1, null, list);
		assertTrue(second instanceof Button);
		assertEquals("1:按钮", ((TextView) second).getText().toString());
		// The ListView routes the click through the adapter to Item_Click with the item at that
		// position.
		list.performItemClick(second, 1, 1);
		assertEquals(Arrays.asList("按钮"), tapped);
	}

	/** A V1Adapter listener that writes each item into the row's text and records taps. */
	private static V1Adapter.V1AdapterListener<String> rows(List<String> tapped) {
		return new V1Adapter.V1AdapterListener<String>() {
			@Override
			public void Item_View(ViewHolder holder, String src, int position) {
				((TextView) holder.get("msg")).setText(src);
				// Position 0 is three times as tall as the rest; the waterfall test relies on
				// these heights.
				holder.convertView.setMinimumHeight(position == 0 ? 600 : 200);
			}

			@Override
			public void Item_Click(ViewHolder holder, String src, int position) {
				// Records item@position so tests can tell the item from the raw position.
				tapped.add(src + "@" + position);
			}
		};
	}

	/**
	 * SwipeAdapter filled through the same listener as V1Adapter: getView(1) shows 二 and a tap
	 * reports 二@1.
	 */
	@Test
	public void swipeAdapterFillsItsRowsThroughTheListenerAndReportsTaps() {
		ListView list = new ListView(screen);
		screen.setContentView(list);
		List<String> tapped = new ArrayList<String>();
		SwipeAdapter<String> data = new SwipeAdapter<String>(screen, R.layout.test__fast_view_mylistviewv1_item, 0);
		data.bindListener(rows(tapped));
		data.add(Arrays.asList("一", "二"));
		data.bindTo(list);
		View second = data.getView(1, null, list);
		assertEquals("二", Ui.text(second, "msg"));
		list.performItemClick(second, 1, 1);
		assertEquals("[二@1]", tapped.toString());
	}

	@Test
	public void anEndlessAdapterShowsAndReportsItsItemsOverAgain() {
		ListView list = new ListView(screen);
		List<String> tapped = new ArrayList<String>();
		V1Adapter<String> data = new V1Adapter<String>(screen, R.layout.test__fast_view_mylistviewv1_item);
		data.bindListener(rows(tapped));
		data.add(Arrays.asList("一", "二"));
		// After setMaxValue the two items repeat: position 2 shows the first item again, while
		// Item_Click receives the raw position 2, so the record reads 一@2.
		data.setMaxValue();
		data.bindTo(list);
		View third = data.getView(2, null, list);
		assertEquals("一", Ui.text(third, "msg"));
		list.performItemClick(third, 2, 2);
		assertEquals("[一@2]", tapped.toString());
	}

	@Test
	public void aPictureGridRightOfAMarginWrapsItsRowsWithinItsOwnWidth() {
		LinearLayout root = new LinearLayout(screen);
		// A 120px left margin from the parent's padding; child positions are measured inside the
		// grid, so the first picture of row two still sits at left 0.
		root.setPadding(120, 0, 0, 0);
		MyGridImageView grid = new MyGridImageView(screen);
		root.addView(grid);
		screen.setContentView(root);
		for (int i = 0; i < 5; i++) {
			grid.addImageUrl("http://203.0.113.10/" + i + ".jpg");
		}
		// Lets layout finish before anything is measured.
		Ui.idle(100);
		// a third of the width each, three to a row
		int size = grid.getWidth() / 3;
		assertEquals(0, grid.getChildAt(3).getLeft());
		assertEquals(size, grid.getChildAt(3).getTop());
		// Five pictures at three per row need two rows, so the grid is two cell sizes tall.
		assertEquals(2 * size, grid.getHeight());
	}

	@Test
	public void waterfallPutsEachItemUnderTheShortestColumnAndATapReportsIt() {
		MyWaterfall waterfall = new MyWaterfall(screen, Robolectric.buildAttributeSet().build());
		screen.setContentView(waterfall);
		List<String> tapped = new ArrayList<String>();
		V1Adapter<String> data = new V1Adapter<String>(screen, R.layout.test__fast_view_mylistviewv1_item);
		data.bindListener(rows(tapped));
		// Five items, 600, 200, 200, 200 and 200 tall from rows(); each goes under the shorter
		// column.
		data.add(Arrays.asList("item0", "item1", "item2", "item3", "item4"));
		waterfall.setAdapter(data);
		data.bindItemClick(waterfall);
		Ui.idle(100);

		// 2 columns: item0 (600 high) left; 1, 2, 3 (200 each) right; 4 under item0, out of sight
		int half = waterfall.getWidth() / 2;
		int[][] expected = { { 0, 0 }, { half, 0 }, { half, 200 }, { half, 400 } };
		// Only four children exist; item4 would start at 600, below the visible area.
		assertEquals(4, waterfall.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("left of " + i, expected[i][0], waterfall.getChildAt(i).getLeft());
			assertEquals("top of " + i, expected[i][1], waterfall.getChildAt(i).getTop());
		}
		// x = half + 10 lies in the right column and y 420 falls within item3's span from 400 to
		// 600, so the tap reports item3@3.
		Ui.tap(waterfall, half + 10, 420);
		assertEquals("[item3@3]", tapped.toString());
	}

	@Test
	public void aFaceTappedGoesIntoTheTextAsAPictureAndTheDeleteKeyTakesItOut() {
		LinearLayout root = new LinearLayout(screen);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText text = new EditText(screen);
		MyEmojiLayout emoji = new MyEmojiLayout(screen);
		// Style 2 selects the set whose tokens appear as emoji2_n in the text.
		emoji.setEmojiStyle(2);
		emoji.setEditText(text);
		root.addView(text);
		root.addView(emoji);
		screen.setContentView(root);
		Ui.idle(100);

		// The layout's first child is its pager, and the pager's first child is the first page's
		// grid.
		GridView page = (GridView) ((MyViewPager) emoji.getChildAt(0)).getChildAt(0);
		assertEquals("20 faces and the delete key", 21, page.getAdapter().getCount());
		// Position 1 inserts the token [emoji2_2], shown as one ImageSpan over the text.
		page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
		assertEquals("[emoji2_2]", text.getText().toString());
		assertEquals(1, text.getText().getSpans(0, text.length(), ImageSpan.class).length);
		// Position 20 is the delete key; it removes the whole token, leaving empty text rather
		// than a partial token.
		page.performItemClick(page.getAdapter().getView(20, null, page), 20, 20);
		assertEquals("", text.getText().toString());
	}

	@Test
	public void connectBaseGetsTheCategoriesFromTheBackend() {
		Backend.start();
		// Written by success or by fail, so the wait ends either way; a fail puts its code in the
		// assert message.
		String[] body = { null };
		new ConnectBase(screen).get("http://203.0.113.10/get_categorys", new ConnectBase.HttpListener() {
			public void success(String result) {
				body[0] = result;
			}

			public void fail(int code, String result) {
				body[0] = "fail " + code;
			}

			public void progress(int bytesWritten, int totalSize) {
			}

			public void finish() {
			}
		});
		Ui.waitFor("the categories", () -> body[0] != null);
		// The body is the assert message, so a failure prints what came back.
		assertTrue(body[0], body[0].contains("手机数码"));
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloadedAndInstalledOnceTheUserAgrees() throws Exception {
		// the download, at the product's own address, comes from this server through the setting
		String host = Backend.serve("/version.xml", "<info><version>2.0</version><url>http://203.0.113.10/bozhong.apk</url>"
				+ "<description>修复若干问题</description></info>", "/bozhong.apk", "apk");
		System.setProperty("fast.host", host);
		// Fetches the version file; the served 2.0 must count as newer for the offer dialog to
		// appear.
		new UpdateApkHelper(screen).CheckVersion(host + "/version.xml");
		Ui.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message is the description field from the XML.
		assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
		// Agreeing starts the download and then an install Intent, which Ui.started captures.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = Ui.started();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file holds exactly the served body, apk, read back from the Intent's data
		// path.
		assertEquals("apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	/**
	 * Saves twice and expects the second user; the quote in the password checks that it survives
	 * storage intact. After clear, get still returns an object, with a null username.
	 */
	@Test
	public void theRememberedUserIsTheLastSavedUntilCleared() {
		assertTrue(UserRemember.isEmpty(screen));
		UserRemember.save(screen, "13800000000", "secret");
		UserRemember.save(screen, "13900000000", "p'w");
		assertEquals("13900000000", UserRemember.get(screen).username);
		assertEquals("p'w", UserRemember.get(screen).password);
		UserRemember.clear(screen);
		assertTrue(UserRemember.isEmpty(screen));
		assertNull(UserRemember.get(screen).username);
	}

	@Test
	public void aPlaceIsNoDistanceFromItself() {
		// The distance from a point to itself is exactly 0 at each latitude, with no tolerance.
		for (double latitude : new double[] { 18.72, 19.17, 22.54, 39.9 }) {
			assertEquals(0, TencentLocationHepler.distanceBetween_km(latitude, 110.3, latitude, 110.3), 0);
		}
	}

	/**
	 * Field names match the view tags set below, and ModelBinding pairs them by name.
	 */
	static class Article {
		String title = "标题";
		String subtitle = "副标题";
	}

	@Test
	public void aBoundViewIsFoundByItsOwnFieldName() {
		LinearLayout root = new LinearLayout(screen);
		for (String tag : new String[] { "title", "subtitle" }) {
			TextView text = new TextView(screen);
			text.setTag(tag);
			root.addView(text);
		}
		ModelBinding binding = new ModelBinding(screen);
		binding.set(root, new Article());
		// getView finds the view by the model field name title.
		assertEquals("标题", ((TextView) binding.getView("title")).getText().toString());
	}

	/**
	 * start twice, then stop: if the second start left an extra timer running, ticks would keep
	 * rising.
	 */
	@Test
	public void aTimerStartedAgainThenStoppedTicksNoMore() throws InterruptedException {
		AtomicInteger ticks = new AtomicInteger();
		TimerHelper timer = new TimerHelper(50);
		timer.setTimerListener(ticks::incrementAndGet);
		timer.start();
		timer.start();
		timer.stop();
		// The first sleep lets any tick already under way land before the count is taken; the
		// second checks that none follow.
		Thread.sleep(100);
		int stopped = ticks.get();
		Thread.sleep(300);
		assertEquals(stopped, ticks.get());
	}
}
