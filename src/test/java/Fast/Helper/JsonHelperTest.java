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

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

	@Test
	public void parsesAMemberReplyIntoTheAppsUserEntity() {
		UserInfo.Verify user = new UserInfo.Verify();
		JsonHelper.JSON(user, "{\"id\":12,\"username\":\"小明\",\"mobile\":\"13800000000\",\"score\":\"30\",\"money\":100,"
				+ "\"img\":\"photo/member.jpg\",\"groupid\":1}");
		assertEquals("12", user.id);
		assertEquals("小明", user.username);
		assertEquals(30, user.score);
		assertEquals(100, user.money);
		assertEquals("photo/member.jpg", user.img);
		assertNull(user.email);
	}

	public static class Page {
		public String list;
		public String status;
		public boolean ok;
		public long time = 5;
		public Photo photo;
		public ArrayList<Photo> photos;
		public List<String> names;
	}

	public static class Photo {
		public String path;
		public int w;
	}

	@Test
	public void nestedValuesFillTextListsAndObjects() {
		Page page = JsonHelper.JSON(Page.class, "{\"list\":[{\"path\":\"a.jpg\",\"w\":1}],\"status\":{\"code\":1},\"ok\":true,"
				+ "\"photo\":{\"path\":\"b.jpg\",\"w\":\"7\"},\"photos\":[{\"path\":\"c.jpg\"},null,{\"w\":2.9}],\"names\":[\"x\",3]}");
		assertEquals("[{\"path\":\"a.jpg\",\"w\":1}]", page.list);
		assertEquals("{\"code\":1}", page.status);
		assertTrue(page.ok);
		assertEquals(5, page.time);
		assertEquals("b.jpg", page.photo.path);
		assertEquals(7, page.photo.w);
		assertEquals(2, page.photos.size());
		assertEquals("c.jpg", page.photos.get(0).path);
		assertEquals(2, page.photos.get(1).w);
		assertEquals("[x, 3]", page.names.toString());

		List<Photo> again = new ArrayList<>();
		JsonHelper.JSON(again, Photo.class, page.list);
		assertEquals("a.jpg", again.get(0).path);
		assertEquals("{\"path\":\"a.jpg\",\"w\":1}", JsonHelper.ToJSON(again.get(0)));
	}

	@Test
	public void emptyOrBrokenInputLeavesDefaultsAndNeverThrows() {
		List<Photo> list = new ArrayList<>();
		for (String json : new String[] { null, "", "null", "[]", "{\"a\":1}", "[{\"path\":" })
			JsonHelper.JSON(list, Photo.class, json);
		assertTrue(list.isEmpty());

		Page page = new Page();
		JsonHelper.JSON(page, "<html>502</html>");
		JsonHelper.JSON(page, null);
		JsonHelper.JSON(page, "{\"ok\":1,\"time\":\"soon\",\"photo\":\"\",\"photos\":\"null\",\"list\":null}");
		assertFalse(page.ok);
		assertEquals(5, page.time);
		assertNull(page.photo);
		assertNull(page.photos);
		assertNull(page.list);
		assertEquals(0, JsonHelper.JSON(Photo.class, "").w);
	}
}
