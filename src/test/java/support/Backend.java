/*
 * Owns the shop server and the optional file server of the current test in static fields. start
 * replaces any running backend and points fast.host at the new port; rule() wraps start and stop
 * around each test. api talks HTTP straight to that host, so tests can seed or check state outside
 * the app, and member, buy and fill build on it.
 */
package support;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import shop.ShopServer;

/**
 * Test help: the shop backend replacement (stubs/server/shop/ShopServer) on a free port of 127.0.0.1, with the
 * seed data of stubs/server/data/seed.json, and fast.host pointing the app at it; calls to it as another device
 * would make them. Call stop() in @After.
 * <p>
 * Seeded data (ids as a fresh server has them; lists page from 1):
 * <ul>
 * <li>Accounts (login phone / password "123456"): uid 1 "云购达人" 13800000001, 1000 coins, 10 points;
 * uid 2 "幸运星" 13800000002, 500 coins; uid 3 "小明" 13800000003, 5 coins (too few for any order).
 * No addresses and empty carts. Registration: generate_token_code, then {@code server.code(mobile)}.</li>
 * <li>Categories: 15 全部商品 (all), 1 手机数码, 2 电脑办公, 3 家用电器, 4 化妆个护, 5 钟表首饰, 6 其他商品.</li>
 * <li>Open periods (Shop id / product sid / qishu, slots sold of total, coins per slot):
 * 101/1/1 苹果 iPhone 6s 20 of 53 at 100; 103/3/1 联想 笔记本电脑 3 of 39 at 100; 105/5/1 护肤礼盒套装 0 of 60 at 10;
 * 106/6/1 卡西欧 运动手表 0 of 90 at 10; 112/4/2 美的 电饭煲 0 of 30 at 10; 115/7/2 100元 话费充值卡 2 of 10 at 10
 * (80 coins fill it); 119/8/2 咖啡兑换券 0 of 30 at 1; 124/2/2 小米 移动电源 0 of 80 at 1.
 * Search "话费" finds 115.</li>
 * <li>Revealed periods: 104 (sid 4, qishu 1) and 107 (sid 7, qishu 1) won by uid 1 (lucky numbers 10000025,
 * 10000005), 108 (sid 8, qishu 1) won by uid 2. So get_last_winner/7/1 and old_win/7/2 have a row; uid 1 can
 * still post a show-order for 107 (add_shaidan).</li>
 * <li>Counting down: 102 (sid 2, qishu 1) filled 60 s before start, revealed 180 s after it filled (set
 * {@code revealSeconds = 0} on the returned server to have later fills revealed at once).</li>
 * <li>Show-orders: sd_id 128 by uid 2 on 108 (two comments, one with a reply) and 125 by uid 1 on 104 (one
 * comment with a reply). Ads 3, articles/broadcasts 3 (ids 1-3), brands 5, /ZX/ZXList 25 items (also the
 * demos' picture feed napi/blog/list/by_filter_id, 10 from item {@code start} on).</li>
 * </ul>
 */
public final class Backend {
	/**
	 * At most one of each runs at a time; stop sets both back to null.
	 */
	private static ShopServer server;
	private static HttpServer files;

	private Backend() {
	}

	/** Also starts the test without the singletons that earlier tests left (Ui.fresh). */
	public static ShopServer start() {
		// Stopping first means a second start never leaves the earlier server running.
		stop();
		Ui.fresh();
		try {
			// Port 0 lets the system pick a free port; port() gives the one chosen.
			server = ShopServer.start(0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Must follow the server's start, since the port is known only then.
		System.setProperty("fast.host", "http://127.0.0.1:" + server.port());
		return server;
	}

	/** For a class whose every test runs against a fresh backend: started before each test, stopped after. */
	public static TestRule rule() {
		return new ExternalResource() {
			@Override
			protected void before() {
				start();
			}

			@Override
			protected void after() {
				stop();
			}
		};
	}

	/** The backend that runs now, for a test that turns its settings or reads its codes. */
	public static ShopServer server() {
		return server;
	}

	public static void stop() {
		// Either field may be null; each is stopped and cleared only if set.
		if (server != null) {
			server.stop();
			server = null;
		}
		if (files != null) {
			// A delay of 0 closes the server at once, without waiting for open exchanges.
			files.stop(0);
			files = null;
		}
		// fast.host stays on the stopped server: what a finished test still fetches is refused here.
	}

	/** Serves each text at its path (path, text, path, text...) on another port of 127.0.0.1; returns its address. */
	public static String serve(String... pathText) {
		try {
			// Only one file server is tracked in files, and that is the one stop() stops.
			files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Paths and texts are read two at a time, so serve("/a", "{}") serves {} at /a; an odd
		// count throws ArrayIndexOutOfBoundsException at the last path.
		for (int i = 0; i < pathText.length; i += 2) {
			// Encoded once per path, so the length sent matches the bytes written; a
			// three-character Chinese text is 9 bytes.
			byte[] b = pathText[i + 1].getBytes(StandardCharsets.UTF_8);
			files.createContext(pathText[i], ex -> {
				ex.sendResponseHeaders(200, b.length);
				try (OutputStream o = ex.getResponseBody()) {
					o.write(b);
				}
			});
		}
		files.start();
		return "http://127.0.0.1:" + files.getAddress().getPort();
	}

	/** GETs path from the backend, or POSTs it when form key/value pairs are given. */
	public static JSONObject api(String path, String... form) {
		try {
			// fast.host is read on every call, so api follows whichever server start set last.
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fast.host") + path).openConnection();
			if (form.length > 0) {
				StringBuilder b = new StringBuilder();
				// Builds key=value pairs joined by &, with values URL-encoded and keys not; for
				// example "uid","1","shop","[]" gives uid=1&shop=%5B%5D.
				for (int i = 0; i < form.length; i += 2)
					b.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
				// setDoOutput makes HttpURLConnection send a POST.
				c.setDoOutput(true);
				try (OutputStream o = c.getOutputStream()) {
					o.write(b.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			// An HTTP status of 400 or above makes getInputStream throw, which ends as the
			// AssertionError below.
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Any failure, an unreadable JSON answer included, fails the test with the path as its
			// message.
			throw new AssertionError(path, e);
		}
	}

	/** The backend's record of member uid, as /get_member gives it. */
	public static JSONObject member(String uid) {
		// Takes the first row of the member array; an answer without that array throws
		// NullPointerException.
		return api("/get_member/" + uid).optJSONArray("member").optJSONObject(0);
	}

	/** Member uid buys count slots of period shopid with coins. */
	public static void buy(String uid, String shopid, int count) {
		// A single entry with an empty id; buy("1", "115", 8) sends
		// [{"id":"","shopid":"115","gonumber":"8"}].
		String shop = "[{\"id\":\"\",\"shopid\":\"" + shopid + "\",\"gonumber\":\"" + count + "\"}]";
		// Fails the test unless the answer's status is true.
		assertTrue(api("/pay", "paytype", "YuePay", "uid", uid, "shop", shop).optBoolean("status"));
	}

	/** Member uid buys every slot left of the open period of the product that a search for keyword finds first. */
	public static void fill(String uid, String keyword) throws Exception {
		// The first search result gives the period id and shenyurenshu, the slots left; in the
		// seed, "话费" finds 115 with 10 - 2 = 8 left.
		JSONObject shop = api("/search/" + URLEncoder.encode(keyword, "UTF-8")).getJSONArray("search_result").getJSONObject(0);
		buy(uid, shop.getString("id"), shop.getInt("shenyurenshu"));
	}
}
