package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.Adapter.ViewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Main;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import support.Ui;

/** Test help for the shop screens: the main screen's pages, the screen a tap opened, the signed-in user, backend purchases. */
final class Screens {
	private Screens() {
	}

	static Activity_Main main() {
		Activity_Main a = Robolectric.buildActivity(Activity_Main.class).setup().get();
		Ui.idle(600);
		return a;
	}

	/** The view of the main screen's tab i. */
	static View page(int i) {
		return ((MyFragmentPagerAdapter) Activity_Main.vpager.getAdapter()).get(i).getView();
	}

	/** The screen that from started last (it must be a cls), set up with the intent it was given. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().get();
		Ui.idle(600);
		return a;
	}

	static String text(View root, String tag) {
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	/** The rows a list or grid shows (V1Adapter keeps its holder in a row's tag), once it shows n of them. */
	static List<View> rows(View root, int id, int n) {
		final ViewGroup list = (ViewGroup) root.findViewById(id);
		final List<View> rows = new ArrayList<View>();
		Ui.waitFor(n + " rows", () -> {
			rows.clear();
			for (int i = 0; i < list.getChildCount(); i++) {
				if (list.getChildAt(i).getTag() instanceof ViewHolder) {
					rows.add(list.getChildAt(i));
				}
			}
			return rows.size() == n;
		});
		return rows;
	}

	/** The first row that shows the text. */
	static View row(List<View> rows, String text) {
		for (View r : rows) {
			if (has(r, text)) {
				return r;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (has(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Member uid buys count slots of period shopid with coins, on the backend. */
	static void buy(String uid, String shopid, int count) {
		String shop = "[{\"id\":\"\",\"shopid\":\"" + shopid + "\",\"gonumber\":\"" + count + "\"}]";
		assertTrue(Session.api("/pay", "paytype", "YuePay", "uid", uid, "shop", shop).optBoolean("status"));
	}

	/** Member uid buys every slot left of the open period of the product that a search for keyword finds first. */
	static void fill(String uid, String keyword) throws Exception {
		JSONObject shop = Session.api("/search/" + URLEncoder.encode(keyword, "UTF-8")).getJSONArray("search_result").getJSONObject(0);
		buy(uid, shop.getString("id"), shop.getInt("shenyurenshu"));
	}
}
