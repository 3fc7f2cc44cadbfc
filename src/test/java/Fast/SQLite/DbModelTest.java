package Fast.SQLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Fast.DAL.UserRemember;

import android.content.Context;

import com.zalvalio.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbModelTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void rememberedUserIsSavedAndFoundAgain() {
		assertTrue(UserRemember.isEmpty(ctx));
		UserRemember.save(ctx, "13800000000", "secret");
		UserRemember.save(ctx, "13900000000", "p'w");
		assertEquals("13900000000", UserRemember.get(ctx).username);
		assertEquals("p'w", UserRemember.get(ctx).password);
		UserRemember.clear(ctx);
		assertTrue(UserRemember.isEmpty(ctx));
		assertNull(UserRemember.get(ctx).username);
	}

	public static class Users extends DbModel<UserInfo.Verify> {
		public Users(Context context) {
			super(context);
		}
	}

	private static UserInfo.Verify user(String id, int money) {
		UserInfo.Verify v = new UserInfo.Verify();
		v.id = id;
		v.money = money;
		return v;
	}

	@Test
	public void updateByKeyAndDeleteWhereTouchOnlyTheirRows() {
		Users users = new Users(ctx);
		assertNull(users.find("7"));
		users.save(user("7", 10));
		users.save(user("8", 20));
		UserInfo.Verify v = users.find("7");
		v.money = 50;
		v.username = "小明";
		users.update(v, v.id);
		assertEquals(50, users.find("7").money);
		assertEquals("小明", users.findWhere("money>40").username);
		assertEquals(20, users.find(8).money);

		users.deleteWhere("money<30");
		assertNull(users.find("8"));
		assertEquals("7", users.findWhere("1=1").id);
		assertNull(users.findWhere("no_such_column=1"));
	}
}
