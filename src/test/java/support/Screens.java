/*
 * Builds app screens under Robolectric the way a user reaches them: the login screen, the main
 * activity and its pager tabs, and the demo launcher list. tab() goes through Activity_Main's
 * static pager, so it works on the main screen built last. cart chains login, backend calls and
 * main(), then waits for the rows to show.
 */
package support;

import static org.junit.Assert.assertEquals;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.Adapter.V1Adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.beltadex.test__MainActivity;
import com.beltadex.R;
import com.zalvalio.activity.Activity_Login;
import com.zalvalio.activity.Activity_Main;
import com.zalvalio.fragment.Fragment_ShoppingCart;

import org.robolectric.Robolectric;

/** Test help: the ways in that a user takes (the main screen and its tabs, the login, the demo launcher). */
public final class Screens {
	private Screens() {
	}

	public static Activity_Main main() {
		Activity_Main a = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// 600 ms of looper time let the main screen's posted startup work run before it is used.
		Ui.idle(600);
		return a;
	}

	/** Tab i of the main screen last opened, switched to. */
	public static BaseFragmentV1 tab(int i) {
		Activity_Main.vpager.setCurrentItem(i);
		// The fragment that the pager adapter already holds for tab i, not a new one.
		return ((MyFragmentPagerAdapter) Activity_Main.vpager.getAdapter()).get(i);
	}

	/** Signs in member uid, puts the shop id/count pairs in its cart, opens the cart tab once it lists them. */
	public static Fragment_ShoppingCart cart(String uid, String... shopCounts) {
		// The phone is the seed prefix plus uid: uid "1" gives 13800000001, so only single-digit
		// uids reach the seeded phones.
		login("1380000000" + uid);
		for (int i = 0; i < shopCounts.length; i += 2) {
			// Added on the backend directly, before main() opens the cart and loads them.
			Backend.api("/add_shopping", "uid", uid, "shopid", shopCounts[i], "gonumber", shopCounts[i + 1]);
		}
		main();
		Fragment_ShoppingCart cart = (Fragment_ShoppingCart) tab(3);
		// Waits for rows plus 2 entries: two pairs (4 strings) wait for a count of 4.
		Ui.waitFor("the cart", () -> cart.mv_shoppingcart.getAdapter().getCount() == shopCounts.length / 2 + 2);
		Ui.idle(100);
		return cart;
	}

	/** Signs in one of the seeded accounts (password 123456) through Activity_Login. */
	public static void login(String phone) {
		login(phone, "123456");
	}

	/** Signs in through Activity_Login, which must take the phone and password. */
	public static void login(String phone, String password) {
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		Ui.type(a, "用户名", phone);
		Ui.type(a, "password", password);
		Ui.click(a, "login");
		// A sign-in counts as done once the login screen finishes; a rejected one fails after
		// waitFor's 15 s.
		Ui.waitFor("login", a::isFinishing);
	}

	/** Opens a demo as a user does, by tapping the row of the demo launcher that shows its name. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T demo(Class<T> screen) {
		test__MainActivity main = Robolectric.buildActivity(test__MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listView1);
		V1Adapter<test__MainActivity.demo> rows = (V1Adapter<test__MainActivity.demo>) list.getAdapter();
		for (int i = 0; i < rows.getSize(); i++) {
			View row = rows.getView(i, null, list);
			// Launcher rows show the simple name without its test__ prefix, so test__Foo is found
			// by a row reading Foo.
			if (Ui.text(row, "name").equals(screen.getSimpleName().substring("test__".length()))) {
				list.performItemClick(row, i, i);
				// The click starts the demo, and next builds it from that intent.
				return Ui.next(screen);
			}
		}
		throw new AssertionError(screen.getName() + " is not in the demo launcher");
	}
}
