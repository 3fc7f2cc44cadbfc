package Fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Fast.Activity.BaseView;
import Fast.Adapter.V2Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Http.ConnectBase;
import Fast.jQuery.jQ;
import Fast.jQuery.jQclick;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Ui;

/** What the framework offers that no screen calls yet: jQ through BaseView, V2Adapter's row types, ConnectBase. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkOffersTest {

	@After
	public void tearDown() {
		Backend.stop();
	}

	@Test
	public void jQueryFindsButtonsByTypeAndTextAndSetsAndClicksThem() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(screen);
		for (String text : new String[]{"选择日期", "选择时间", "确定"}) {
			Button button = new Button(screen);
			button.setText(text);
			root.addView(button);
		}
		final List<String> clicked = new ArrayList<String>();
		jQ page = new BaseView(screen, root).jQuery(root);
		final int[] buttons = {0};
		page.find(Button.class).each((index, jq) -> buttons[0]++);
		assertEquals(3, buttons[0]);
		page.find("选择").eq(1).click(new jQclick() {
			@Override
			public void click(jQ jq) {
				clicked.add(jq.text());
			}
		});
		page.find("选择").childs().text("已选");
		root.getChildAt(1).performClick();
		assertEquals(Arrays.asList("已选"), clicked);
		assertEquals("确定", ((TextView) root.getChildAt(2)).getText().toString());
	}

	@Test
	public void v2AdapterBuildsEachRowOfItsTypeAndReportsTaps() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(screen);
		screen.setContentView(list);
		final List<String> tapped = new ArrayList<String>();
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
		View second = rows.getView(1, null, list);
		assertTrue(second instanceof Button);
		assertEquals("1:按钮", ((TextView) second).getText().toString());
		list.performItemClick(second, 1, 1);
		assertEquals(Arrays.asList("按钮"), tapped);
	}

	@Test
	public void connectBaseGetsTheCategoriesFromTheBackend() {
		Backend.start();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] body = {null};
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
		assertTrue(body[0], body[0].contains("手机数码"));
	}
}
