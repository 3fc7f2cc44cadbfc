package support;

import java.io.IOException;
import java.io.UncheckedIOException;

import shop.ShopServer;

/**
 * Test help: the shop backend replacement (stubs/server/shop/ShopServer) on a free port of 127.0.0.1, with the
 * seed data of stubs/server/data/seed.json, and fast.host pointing the app at it. Call stop() in @After.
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
	private static ShopServer server;

	private Backend() {
	}

	public static ShopServer start() {
		stop();
		try {
			server = ShopServer.start(0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("fast.host", "http://127.0.0.1:" + server.port());
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
		System.clearProperty("fast.host");
	}
}
