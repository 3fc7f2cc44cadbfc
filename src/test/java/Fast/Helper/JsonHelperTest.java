/*
 * Feeds JsonHelper's three JSON forms (into a list, into an existing object, into a new instance)
 * input that is missing, empty, of the wrong shape or cut short. It checks that nothing is added,
 * no field is overwritten and no exception escapes.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvalio.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonHelper on what a failing or empty answer brings, which every screen's success handler parses. */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

	public static class Page {
		public String list;
		public boolean ok;
		/**
		 * Starts at 5 rather than 0 so the assertion can tell an untouched field from one that the
		 * value soon was parsed into.
		 */
		public long time = 5;
		public UserInfo.Verify user;
		public ArrayList<UserInfo.Verify> users;
	}

	@Test
	public void emptyOrBrokenInputLeavesDefaultsAndNeverThrows() {
		List<UserInfo.Verify> list = new ArrayList<>();
		for (String json : new String[] { null, "", "null", "[]", "{\"a\":1}", "[{\"id\":" })
			JsonHelper.JSON(list, UserInfo.Verify.class, json);
		assertTrue(list.isEmpty());

		Page page = new Page();
		JsonHelper.JSON(page, "<html>502</html>");
		JsonHelper.JSON(page, null);
		JsonHelper.JSON(page, "{\"ok\":1,\"time\":\"soon\",\"user\":\"\",\"users\":\"null\",\"list\":null}");
		assertFalse(page.ok);
		assertEquals(5, page.time);
		assertNull(page.user);
		assertNull(page.users);
		assertNull(page.list);
		// Parsing an empty string into a new instance still yields an object, not null, whose
		// fields keep their defaults.
		assertEquals(0, JsonHelper.JSON(UserInfo.Verify.class, "").money);
	}
}
