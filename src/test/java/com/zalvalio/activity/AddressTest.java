/*
 * Drives the address list and its editor under Robolectric with the Backend rule in place,
 * checking both the shown rows and what the backend stored. Before each test, uid 1 signs in with
 * two addresses, and the first one is the default. Each test then opens the list from the personal
 * centre tab. The editor is started for a result, so the test builds it by hand from the intent
 * the list asked with. It then passes the editor's result back to the list through the shadow,
 * because Robolectric does not start activities or deliver results on its own.
 */
package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.zalvalio.bozhong.R;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Screens;
import support.Ui;

/** My addresses, opened from the personal centre: two saved for uid 1, 张三 (the default) and 李四. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddressTest {
	/**
	 * Set by open(); rows() and save() read it, so open() must run before either of them.
	 */
	private Activity_Shouhuo list;

	@Rule
	public final TestRule backend = Backend.rule();

	@Before
	public void signInWithTwoAddresses() {
		Screens.login("13800000001");
		// Only the first name gets "Y", so 张三 is the default; both are added in this order, and
		// the tests rely on that when they read index 0 as 张三 and index 1 as 李四.
		for (String name : new String[] { "张三", "李四" }) {
			Backend.api("/add_address", "uid", "1", "shouhuoren", name, "mobile", "13912345678", "sheng", "广东省", "shi",
					"深圳市", "xian", "南山区", "jiedao", name + "家", "default", name.equals("张三") ? "Y" : "N");
		}
	}

	/**
	 * Reads the stored addresses of uid 1 from the backend rather than from the screen, so a test
	 * can check what was really saved.
	 */
	private static JSONArray saved() {
		return Backend.api("/get_address/1").optJSONArray("user_addrs");
	}

	private void open() {
		Screens.main();
		Ui.click(Screens.tab(4), "收货地址");
		list = Ui.next(Activity_Shouhuo.class);
	}

	/** The shown rows, from the top, once there are n. */
	private List<View> rows(int n) {
		return Ui.rows(list, R.id.mv_shouhuo, n);
	}

	/**
	 * A row counts as the default when its cb_dizhi box is ticked; the tests read defaults from
	 * the screen this way.
	 */
	private static boolean ticked(View row) {
		return ((CheckBox) row.findViewById(R.id.cb_dizhi)).isChecked();
	}

	/** Saves the editor and hands its answer back to the list. */
	private void save(ShadowActivity.IntentForResult asked, Activity_Shouhuo_new editor) {
		Ui.click(editor, R.id.ll_right);
		// Waiting until the editor is finishing means it has saved and set its result; reading the
		// result code before that could return nothing.
		Ui.waitFor("the save", editor::isFinishing);
		// Reuses the exact intent the list asked with, so the list's result handling sees its own
		// request and reloads.
		shadowOf(list).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void addsAnAddressWithTheRegionFromTheWheels() {
		open();
		assertEquals("我的收货地址", Ui.text(list, R.id.tv_mid));
		assertEquals("张三", Ui.text(rows(2).get(0), "姓名"));
		assertEquals("广东省深圳市南山区张三家", Ui.text(rows(2).get(0), "收货地址"));
		Ui.click(list, "添加地址");
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		// Built from the list's intent, so the editor opens in add mode with its add title.
		Activity_Shouhuo_new editor = Robolectric.buildActivity(Activity_Shouhuo_new.class, asked.intent).setup().get();
		assertEquals("添加新地址", Ui.text(editor, R.id.tv_mid));
		Ui.type(editor, "收货人", "王五");
		Ui.type(editor, "联系电话", "13712345678");
		Ui.click(editor, "所在地区");
		Ui.click(ShadowDialog.getLatestDialog(), R.id.btnOK);
		String region = Ui.text(editor, "地区");
		assertEquals(3, region.split(" ").length);
		Ui.type(editor, "详细地址", "人民路8号");
		((CheckBox) Ui.view(editor, "cb_dizhi")).setChecked(true);
		save(asked, editor);
		View added = rows(3).get(2);
		assertEquals("王五", Ui.text(added, "姓名"));
		assertEquals(region.replace(" ", "") + "人民路8号", Ui.text(added, "收货地址"));
		assertTrue(ticked(added));
		assertFalse(ticked(rows(3).get(0)));
	}

	@Test
	public void theEditorChecksItsFieldsAndThePhone() {
		// Built with no intent, so this editor is not in edit mode.
		Activity_Shouhuo_new editor = Robolectric.buildActivity(Activity_Shouhuo_new.class).setup().get();
		// Each step presses save while one field is still missing or wrong, expects its toast, and
		// then types a value. For example, phone 12345 gets past the empty check, and the next
		// press fails on the format check until 13712345678 is typed.
		String[][] steps = { { "收货人", "王五", "请输入收货人" }, { "联系电话", "12345", "请输入电话" },
				{ "联系电话", "13712345678", "请输入正确的手机号格式" }, { "地区", "广东省 广州市 天河区", "请选择地区" } };
		for (String[] step : steps) {
			Ui.click(editor, R.id.ll_right);
			Ui.toast(step[2]);
			Ui.type(editor, step[0], step[1]);
		}
		Ui.click(editor, R.id.ll_right);
		Ui.toast("请输入详细地址");
		assertFalse(editor.isFinishing());
		// A failed save must store nothing, so there are still two addresses.
		assertEquals(2, saved().length());
	}

	@Test
	public void editsAnAddress() {
		open();
		Ui.click(rows(2).get(1), "编辑");
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		Activity_Shouhuo_new editor = Robolectric.buildActivity(Activity_Shouhuo_new.class, asked.intent).setup().get();
		assertEquals("编辑地址", Ui.text(editor, R.id.tv_mid));
		// In edit mode the editor fills the region from the stored parts, joined with spaces.
		assertEquals("广东省 深圳市 南山区", Ui.text(editor, "地区"));
		Ui.type(editor, "详细地址", "新家");
		save(asked, editor);
		// Waits for the reloaded row instead of reading it at once after the result.
		Ui.waitFor("the new street", () -> Ui.text(rows(2).get(1), "收货地址").equals("广东省深圳市南山区新家"));
		assertEquals("新家", saved().optJSONObject(1).optString("jiedao"));
	}

	@Test
	public void deletesAnAddressAfterTheConfirm() {
		open();
		Ui.click(rows(2).get(1), "删除");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除该地址吗？", Ui.text(dialog, R.id.tv_header));
		Ui.click(dialog, R.id.queding);
		assertEquals("张三", Ui.text(rows(1).get(0), "姓名"));
		assertEquals(1, saved().length());
	}

	@Test
	public void makesAnotherTheDefault() {
		open();
		Ui.click(rows(2).get(1), R.id.cb_dizhi);
		Ui.waitFor("the new default", () -> !ticked(rows(2).get(0)));
		assertTrue(ticked(rows(2).get(1)));
		assertEquals("N", saved().optJSONObject(0).optString("default"));
		assertEquals("Y", saved().optJSONObject(1).optString("default"));
	}

	@Test
	public void makesADefaultWhereNoneIs() {
		// Clears the default directly in the backend, so the list opens with no row ticked.
		Backend.api("/update_address", "id", saved().optJSONObject(0).optString("id"), "shouhuoren", "张三", "default",
				"N");
		open();
		Ui.click(rows(2).get(0), R.id.cb_dizhi);
		Ui.waitFor("张三 the default", () -> "Y".equals(saved().optJSONObject(0).optString("default")));
		Ui.click(rows(2).get(1), R.id.cb_dizhi);
		// A second tick moves the default away from 张三, which leaves exactly one row ticked.
		Ui.waitFor("李四 the only one ticked", () -> !ticked(rows(2).get(0)));
		assertTrue(ticked(rows(2).get(1)));
	}
}
