package Fast.Helper;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class URLHelperTest {

	@After
	public void clear() {
		System.clearProperty("fast.host");
	}

	@Test
	public void redirectReplacesOnlySchemeAndAuthorityWhenTheSettingIsSet() {
		assertEquals("http://203.0.113.10/wap_ad", URLHelper.redirect("http://203.0.113.10/wap_ad"));
		System.setProperty("fast.host", "http://127.0.0.1:8080/");
		assertEquals("http://127.0.0.1:8080/statics/uploads//shopimg/1.jpg?x=1", URLHelper.redirect("http://203.0.113.10:81/statics/uploads//shopimg/1.jpg?x=1"));
		assertEquals("http://127.0.0.1:8080/pic/a.jpg", URLHelper.redirect("HTTPS://g.example.com/pic/a.jpg"));
		assertEquals("http://127.0.0.1:8080", URLHelper.redirect("http://203.0.113.1"));
		assertEquals("/sdcard/a.jpg", URLHelper.redirect("/sdcard/a.jpg"));
		assertEquals("http://127.0.0.1:8080/search/%E6%89%8B%E6%9C%BA%20x?a=1&b=2", URLHelper.Encode(URLHelper.redirect("http://203.0.113.10/search/手机 x?a=1&b=2"), "utf-8"));
	}
}
