package com.zalvalio.activity;

import static com.zalvalio.Session.toast;
import static com.zalvalio.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvalio.Session;
import com.zalvalio.bozhong.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;
import support.Ui;

/** My addresses: two seeded for uid 1, 张三 (the default) and 李四. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddressTest {
	private Activity_Shouhuo list;

	@Before
	public void start() {
		Backend.start();
		Session.login("13800000001");
		address("张三", "Y");
		address("李四", "N");
	}

	@After
	public void stop() {
		Backend.stop();
	}

	private static void address(String name, String def) {
		Session.api("/add_address", "uid", "1", "shouhuoren", name, "mobile", "13912345678", "sheng", "广东省", "shi", "深圳市",
				"xian", "南山区", "jiedao", name + "家", "default", def);
	}

	private static JSONArray saved() {
		return Session.api("/get_address/1").optJSONArray("user_addrs");
	}

	private void open(boolean isPay) {
		list = Robolectric.buildActivity(Activity_Shouhuo.class, new android.content.Intent().putExtra("isPay", isPay)).setup().get();
		Ui.waitFor("the addresses", () -> rows().size() == saved().length());
	}

	/** The shown rows, from the top. */
	private List<View> rows() {
		Ui.idle(100);
		List<View> out = new ArrayList<>();
		ViewGroup lv = list.findViewById(R.id.mv_shouhuo);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.ll_dizhi_item) != null)
				out.add(lv.getChildAt(i));
		return out;
	}

	private static String text(View v, String tag) {
		return ((TextView) v.findViewWithTag(tag)).getText().toString();
	}

	/** Saves the editor and hands its answer back to the list. */
	private void save(ShadowActivity.IntentForResult asked, Activity_Shouhuo_new editor) {
		editor.findViewById(R.id.ll_right).performClick();
		Ui.waitFor("the save", editor::isFinishing);
		shadowOf(list).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void addsAnAddressWithTheRegionFromTheWheels() {
		open(false);
		assertEquals("我的收货地址", ((TextView) list.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals("张三", text(rows().get(0), "姓名"));
		assertEquals("广东省深圳市南山区张三家", text(rows().get(0), "收货地址"));
		list.getWindow().getDecorView().findViewWithTag("添加地址").performClick();
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		Activity_Shouhuo_new editor = Robolectric.buildActivity(Activity_Shouhuo_new.class, asked.intent).setup().get();
		assertEquals("添加新地址", ((TextView) editor.findViewById(R.id.tv_mid)).getText().toString());
		type(editor, "收货人", "王五");
		type(editor, "联系电话", "13712345678");
		editor.getWindow().getDecorView().findViewWithTag("所在地区").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		String region = text(editor.getWindow().getDecorView(), "地区");
		assertEquals(3, region.split(" ").length);
		type(editor, "详细地址", "人民路8号");
		((CheckBox) editor.getWindow().getDecorView().findViewWithTag("cb_dizhi")).setChecked(true);
		save(asked, editor);
		Ui.waitFor("three addresses", () -> rows().size() == 3);
		assertEquals("王五", text(rows().get(2), "姓名"));
		assertEquals(region.replace(" ", "") + "人民路8号", text(rows().get(2), "收货地址"));
		assertTrue(((CheckBox) rows().get(2).findViewById(R.id.cb_dizhi)).isChecked());
		assertFalse(((CheckBox) rows().get(0).findViewById(R.id.cb_dizhi)).isChecked());
	}

	@Test
	public void theEditorChecksItsFieldsAndThePhone() {
		Activity_Shouhuo_new editor = Robolectric.buildActivity(Activity_Shouhuo_new.class).setup().get();
		String[][] steps = { { "收货人", "王五", "请输入收货人" }, { "联系电话", "12345", "请输入电话" } };
		for (String[] step : steps) {
			editor.findViewById(R.id.ll_right).performClick();
			toast(step[2]);
			type(editor, step[0], step[1]);
		}
		editor.findViewById(R.id.ll_right).performClick();
		toast("请输入正确的手机号格式");
		type(editor, "联系电话", "13712345678");
		editor.findViewById(R.id.ll_right).performClick();
		toast("请选择地区");
		type(editor, "地区", "广东省 广州市 天河区");
		editor.findViewById(R.id.ll_right).performClick();
		toast("请输入详细地址");
		assertFalse(editor.isFinishing());
		assertEquals(2, saved().length());
	}

	@Test
	public void editsAnAddress() {
		open(false);
		rows().get(1).findViewWithTag("编辑").performClick();
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		Activity_Shouhuo_new editor = Robolectric.buildActivity(Activity_Shouhuo_new.class, asked.intent).setup().get();
		assertEquals("编辑地址", ((TextView) editor.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals("广东省 深圳市 南山区", text(editor.getWindow().getDecorView(), "地区"));
		type(editor, "详细地址", "新家");
		save(asked, editor);
		Ui.waitFor("the new street", () -> text(rows().get(1), "收货地址").equals("广东省深圳市南山区新家"));
		assertEquals("新家", saved().optJSONObject(1).optString("jiedao"));
	}

	@Test
	public void deletesAnAddressAfterTheConfirm() {
		open(false);
		rows().get(1).findViewWithTag("删除").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除该地址吗？", ((TextView) dialog.findViewById(R.id.tv_header)).getText().toString());
		dialog.findViewById(R.id.queding).performClick();
		Ui.waitFor("one address", () -> rows().size() == 1);
		assertEquals("张三", text(rows().get(0), "姓名"));
		assertEquals(1, saved().length());
	}

	@Test
	public void makesAnotherTheDefault() {
		open(false);
		rows().get(1).findViewById(R.id.cb_dizhi).performClick();
		Ui.waitFor("the new default", () -> !((CheckBox) rows().get(0).findViewById(R.id.cb_dizhi)).isChecked());
		assertTrue(((CheckBox) rows().get(1).findViewById(R.id.cb_dizhi)).isChecked());
		assertEquals("N", saved().optJSONObject(0).optString("default"));
		assertEquals("Y", saved().optJSONObject(1).optString("default"));
	}

	@Test
	public void picksAnAddressForTheOrder() {
		open(true);
		assertEquals("选择收货地址", ((TextView) list.findViewById(R.id.tv_mid)).getText().toString());
		rows().get(1).findViewById(R.id.ll_dizhi_item).performClick();
		assertEquals(2, shadowOf(list).getResultCode());
		assertEquals("李四", ((Activity_Shouhuo.AddressEntity) shadowOf(list).getResultIntent().getSerializableExtra("address")).shouhuoren);
		assertTrue(list.isFinishing());
	}
}
