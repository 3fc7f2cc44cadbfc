/*
 * Replacement of the shop's backend (stubs/server): a small working server written from the app's calls,
 * plain Java 17 on the JDK alone. From the project root:
 *     java stubs/server/shop/ShopServer.java [port]        (default 8080, on 127.0.0.1)
 * then start the app with -Dfast.host=http://127.0.0.1:PORT. State lives in memory, seeded from
 * stubs/server/data/seed.json. Pictures are served from stubs/server/data/static and from uploads; any other
 * picture path gets data/placeholder.jpg. There is no SMS: the verification code is printed on stdout.
 * It also stands in for the outside picture feed of two framework demos (section "demo picture feed") and for the
 * WeChat, QQ and Weibo sign-in web APIs and WeChat Pay's unified order that the setting sends here too (sections
 * "sign-in services" and "WeChat Pay").
 * Draw rule (the list Activity_Calculation_result shows): when the last slot of a period is sold, the times of the
 * last 10 purchases in the whole shop are taken as HHmmssSSS (Beijing time) and summed; the lucky number is
 * sum % total slots + 10000001. Slots get numbers from 10000001 on in the order they are bought. The period is
 * revealed revealSeconds after it filled (until then it counts down in /will_show) and the next period opens at once.
 * Prices: a slot of a product under 100 costs 1 coin, under 1000 costs 10, else 100; total slots = price / that.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer implements HttpHandler {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final String[] SHOP = { "id", "sid", "qishu", "maxqishu", "title", "title2", "title_style", "thumb",
			"picarr", "money", "yunjiage", "zongrenshu", "canyurenshu", "shenyurenshu", "def_renshu", "codes_table",
			"content", "description", "keywords", "cateid", "brandid", "order", "pos", "renqi", "time", "q_uid",
			"q_user", "q_user_code", "q_content", "q_counttime", "q_end_time", "q_showtime", "xsjx_time", "zhiding" };
	static final String[] PRODUCT = { "sid", "maxqishu", "title", "title2", "thumb", "picarr", "money", "yunjiage",
			"zongrenshu", "content", "description", "keywords", "cateid", "brandid" };
	static final String[] ROW = { "id", "uid", "username", "uphoto", "shopid", "shopname", "shopqishu", "gonumber",
			"goucode", "moneycount", "huode", "status", "pay_type", "ip", "time", "code", "code_tmp", "company",
			"company_code", "company_money", "address" };
	static final String[] MEMBER = { "uid", "username", "mobile", "email", "img", "headimg", "wxid", "user_ip",
			"time", "money", "score", "jingyan", "yaoqing", "groupid", "typeid", "addgroup", "passcode", "mobilecode",
			"emailcode", "othercode", "auto_user", "qianming", "band", "reg_key" };
	static final String[] ADDRESS = { "sheng", "shi", "xian", "jiedao", "shouhuoren", "mobile", "qq", "tell",
			"youbian", "shifoufahuo" };
	static final String[] ARTICLE = { "id", "posttime", "keywords", "description", "hit", "title", "author",
			"title_style", "cateid", "thumb", "picarr", "content", "order" };

	/** Seconds between a period filling and its reveal; tests may set 0 to reveal at once. */
	public int revealSeconds;
	final Path data = Paths.get("stubs/server/data");
	final List<Map<String, Object>> members = new ArrayList<>(), shops = new ArrayList<>(), records = new ArrayList<>(),
			cart = new ArrayList<>(), addresses = new ArrayList<>(), shaidans = new ArrayList<>(),
			replies = new ArrayList<>();
	List<Map<String, Object>> categories, brands, ads, articles, zx;
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random random = new Random();
	int seq = 100;
	HttpServer http;

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop backend on http://127.0.0.1:" + s.port() + "  (app: -Dfast.host=http://127.0.0.1:"
				+ s.port() + ")");
	}

	/** A fresh server with the seed data on 127.0.0.1:port (0: a free port), already serving. */
	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer();
		s.seed();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last verification code issued for a mobile (the app gets it by SMS). */
	public synchronized String code(String mobile) {
		return codes.get(mobile);
	}

	// ---------------------------------------------------------------- seed

	@SuppressWarnings("unchecked")
	void seed() throws IOException {
		Map<String, Object> d = (Map<String, Object>) new Json(Files.readString(data.resolve("seed.json"))).value();
		revealSeconds = n(d.get("reveal_seconds"));
		for (Object o : (List<Object>) d.get("members")) {
			Map<String, Object> m = (Map<String, Object>) o;
			m.put("time", secs(at(s(m.get("time")))));
			members.add(m);
		}
		categories = (List<Map<String, Object>>) d.get("categories");
		brands = (List<Map<String, Object>>) d.get("brands");
		ads = (List<Map<String, Object>>) d.get("ads");
		articles = (List<Map<String, Object>>) d.get("articles");
		zx = (List<Map<String, Object>>) d.get("zx");
		for (Map<String, Object> a : articles)
			a.put("posttime", secs(at(s(a.get("posttime")))));
		for (Object o : (List<Object>) d.get("products")) {
			Map<String, Object> p = (Map<String, Object>) o;
			int tier = tier(p.get("money"));
			p.put("yunjiage", String.valueOf(tier));
			p.put("zongrenshu", String.valueOf((int) Math.ceil(Double.parseDouble(s(p.get("money"))) / tier)));
			open(p, 1, at(s(p.get("time"))));
		}
		List<Map<String, Object>> buys = (List<Map<String, Object>>) d.get("buys");
		for (Map<String, Object> b : buys)
			b.put("_ms", at(s(b.get("at"))));
		buys.sort(Comparator.comparingLong(b -> (Long) b.get("_ms")));
		for (Map<String, Object> b : buys) {
			Map<String, Object> m = member(s(b.get("uid")));
			buy(m, current(s(b.get("sid"))), n(b.get("gonumber")), (Long) b.get("_ms"), s(m.get("user_ip")), "");
		}
		for (Object o : (List<Object>) d.get("shaidans")) {
			Map<String, Object> x = (Map<String, Object>) o;
			Map<String, Object> p = find(shops, q -> s(q.get("sid")).equals(s(x.get("sid")))
					&& s(q.get("qishu")).equals(s(x.get("qishu"))));
			Map<String, Object> m = member(s(win(p).get("q_uid")));
			Map<String, Object> sd = post(m, p, s(x.get("title")), s(x.get("content")),
					(List<String>) x.get("photos"), at(s(x.get("at"))), s(m.get("user_ip")));
			for (Object ro : (List<Object>) x.get("replies")) {
				Map<String, Object> r = (Map<String, Object>) ro;
				Map<String, Object> c = member(s(r.get("uid")));
				Map<String, Object> reply = comment(sd, c, s(c.get("username")), s(c.get("img")), s(r.get("content")),
						secs(at(s(r.get("at")))));
				for (Object ao : (List<Object>) r.get("replys")) {
					Map<String, Object> a = (Map<String, Object>) ao;
					answer(reply, member(s(a.get("uid"))), s(a.get("content")), s(reply.get("sdhf_time")));
				}
			}
		}
	}

	/** "-2 10:15:30.250": that clock time (Beijing) 2 days ago; "-60": 60 seconds ago. In ms. */
	static long at(String t) {
		if (!t.contains(" "))
			return Instant.now().toEpochMilli() + Long.parseLong(t.isEmpty() ? "0" : t) * 1000;
		String[] p = t.split(" ");
		return LocalDate.now(ZONE).plusDays(Long.parseLong(p[0])).atTime(LocalTime.parse(p[1])).atZone(ZONE)
				.toInstant().toEpochMilli();
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = decode(ex.getRequestURI().getRawPath()).replaceAll("/+", "/");
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> files = new LinkedHashMap<>();
			Map<String, String> names = new HashMap<>();
			if (ex.getRequestURI().getRawQuery() != null)
				form(ex.getRequestURI().getRawQuery(), form);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/pay/unifiedorder")) {
				send(ex, 200, "text/xml; charset=utf-8",
						WXPay.unifiedOrder(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/"))
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), form, files, names);
			else if (body.length > 0)
				form(new String(body, StandardCharsets.ISO_8859_1), form);
			String[] seg = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "").split("/", -1);
			for (int i = 0; i < seg.length; i++)
				seg[i] = decode(seg[i]);
			Object out;
			synchronized (this) {
				out = api(seg, form, files, names, ex.getRemoteAddress().getAddress().getHostAddress());
			}
			if (out != null) {
				StringBuilder b = new StringBuilder();
				json(b, out);
				send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
			} else
				file(ex, path);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** Uploads, then files under data/static, then the placeholder for any other picture path. */
	void file(HttpExchange ex, String path) throws IOException {
		byte[] b;
		synchronized (this) {
			b = uploads.get(path.replaceFirst("^/statics/uploads/", ""));
		}
		Path root = data.resolve("static").toAbsolutePath().normalize();
		Path f = root.resolve(path.substring(1)).normalize();
		if (b == null && f.startsWith(root) && Files.isRegularFile(f))
			b = Files.readAllBytes(f);
		if (b == null && path.matches("(?i)/statics/uploads/.*|.*\\.(jpe?g|png|gif|bmp|webp)|.*/it/u=.*|.*/image/.*"))
			b = Files.readAllBytes(data.resolve("placeholder.jpg"));
		if (b == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, b.length > 3 && b[1] == 'P' ? "image/png" : b.length > 3 && b[0] == 'G' ? "image/gif"
					: "image/jpeg", b);
	}

	/** Percent-decodes a path as UTF-8 ('+' stays); raw non-ASCII bytes arrive as ISO-8859-1 chars. */
	static String decode(String raw) {
		return URLDecoder.decode(new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
				.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	static void form(String raw, Map<String, String> form) {
		for (String kv : raw.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			form.put(dec(k), dec(v));
		}
	}

	static String dec(String s) {
		return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
				StandardCharsets.UTF_8);
	}

	static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files,
			Map<String, String> names) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, delim, 0);
		while (i >= 0) {
			int start = i + delim.length + 2;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			String name = h.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			byte[] v = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
			if (h.contains("filename=")) {
				files.put(name, v);
				names.put(name, h.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else
				form.put(name, new String(v, StandardCharsets.UTF_8));
			i = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- API

	Object api(String[] a, Map<String, String> f, Map<String, byte[]> files, Map<String, String> names, String ip) {
		String a1 = a.length > 1 ? a[1] : "", a2 = a.length > 2 ? a[2] : "";
		Map<String, Object> m, p;
		switch (a[0]) {
		case "sns":
		case "user":
		case "2":
			return SignIn.answer(String.join("/", a), f);
		case "generate_token_code": {
			String mobile = s(f.get("mobile"));
			if (!mobile.matches("1\\d{10}"))
				return ok(false);
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(mobile, code);
			System.out.println("[sms] " + mobile + ": verification code " + code);
			return ok(true);
		}
		case "register": {
			String mobile = s(f.get("mobile")), password = s(f.get("password"));
			if (!codeOk(mobile, f.get("mobilecode")) || password.isEmpty() || s(f.get("username")).isEmpty()
					|| find(members, x -> mobile.equals(x.get("mobile"))) != null)
				return ok(false);
			codes.remove(mobile);
			m = map("uid", String.valueOf(++seq), "username", f.get("username"), "mobile", mobile, "email",
					s(f.get("email")), "password", password, "money", 0, "score", 0, "img", "photo/member.png",
					"user_ip", ip, "time", secs(now()));
			members.add(m);
			return ok(true);
		}
		case "forgot_password":
			m = find(members, x -> s(f.get("mobile")).equals(x.get("mobile")));
			if (m == null || !codeOk(s(f.get("mobile")), f.get("mobilecode")) || s(f.get("password")).isEmpty())
				return ok(false);
			codes.remove(s(f.get("mobile")));
			m.put("password", f.get("password"));
			return ok(true);
		case "login": {
			String phone = s(f.get("phone"));
			m = find(members, x -> !phone.isEmpty() && phone.equals(x.get("mobile"))
					&& s(f.get("password")).equals(x.get("password")));
			if (m == null)
				return ok(false);
			return map("status", true, "id", m.get("uid"), "username", m.get("username"), "password",
					m.get("password"), "mobile", m.get("mobile"), "email", s(m.get("email")), "img", s(m.get("img")),
					"score", m.get("score"), "money", m.get("money"));
		}
		case "third_login":
			m = find(members, x -> !s(f.get("wxid")).isEmpty() && s(f.get("wxid")).equals(x.get("wxid")));
			if (m == null) {
				m = map("uid", String.valueOf(++seq), "username", s(f.get("wxname")), "mobile", "", "email", "",
						"password", "", "money", 0, "score", 0, "img", s(f.get("headimg")), "headimg",
						s(f.get("headimg")), "wxid", s(f.get("wxid")), "user_ip", ip, "time", secs(now()));
				members.add(m);
			}
			Map<String, Object> d3 = member(m, true);
			d3.put("wxname", m.get("username"));
			return map("status", d3);
		case "update_userinfo":
			m = member(f.get("uid"));
			if (m == null || s(f.get("username")).isEmpty())
				return ok(false);
			m.put("username", f.get("username"));
			m.put("email", s(f.get("email")));
			if (files.containsKey("img"))
				m.put("img", upload("photo/" + m.get("uid") + "_" + (++seq), names.get("img"), files.get("img")));
			return ok(true);
		case "get_member":
			m = member(a1);
			return map("member", m == null ? list() : list(member(m, true)));
		case "get_members": {
			List<Object> l = list();
			for (Map<String, Object> x : members)
				l.add(member(x, false));
			return map("member_list", l);
		}
		case "logout":
			return ok(true);
		case "qiandao":
			m = member(a1);
			if (m == null || today().equals(m.get("_qiandao")))
				return ok(false);
			m.put("_qiandao", today());
			m.put("score", n(m.get("score")) + 1);
			return ok(true);
		case "sharing":
			m = member(f.get("uid"));
			if (m == null)
				return ok(false);
			if (!today().equals(m.get("_shared"))) {
				m.put("_shared", today());
				m.put("money", n(m.get("money")) + 1);
			}
			return ok(true);
		case "wap_ad":
			return map("ad_list", rows(ads, "color", "id", "img", "link", "title"));
		case "get_categorys": {
			List<Map<String, Object>> l = rows(categories, "catdir", "cateid", "channel", "info", "model", "name",
					"order", "pic_url", "url");
			for (Map<String, Object> c : l)
				c.put("parentid", 0);
			return map("category_list", l);
		}
		case "get_brands":
			return map("brand_list", rows(brands, "id", "cateid", "status", "order", "name"));
		case "get_brand":
			return map("brand_list", rows(filter(brands, x -> a1.equals(s(x.get("id")))), "id", "cateid", "status",
					"order", "name"));
		case "get_broadcast":
			return map("article_list", rows(articles, "id", "title"));
		case "get_articles":
			return map("article_list", rows(articles, ARTICLE));
		case "get_article":
			return map("article", rows(filter(articles, x -> a1.equals(s(x.get("id")))), ARTICLE));
		case "ZX": {
			int size = n(f.get("PageSize")) > 0 ? n(f.get("PageSize")) : 10;
			return map("info", page(new ArrayList<Object>(zx), f.get("pageIndex"), size), "total", zx.size());
		}
		case "napi":
			return "blog".equals(a1) ? feed(n(f.get("start"))) : null;
		case "will_show": {
			List<Map<String, Object>> l = filter(shops, x -> end(x) > secs());
			l.sort(Comparator.comparingLong(this::end));
			List<Object> out = list();
			for (Map<String, Object> x : l)
				out.add(map("id", x.get("id"), "thumb", x.get("thumb"), "title", x.get("title"), "time",
						String.valueOf(end(x) - secs())));
			return map("will_list", out);
		}
		case "newest_show": {
			List<Map<String, Object>> l = filter(shops, this::revealed);
			l.sort(Comparator.comparingLong(this::end).reversed());
			List<Object> out = list();
			for (Map<String, Object> x : page(l, a1, 10)) {
				Map<String, Object> w = win(x);
				out.add(map("gonumber", w.get("_gonumber"), "id", x.get("id"), "money", x.get("money"), "q_end_time",
						w.get("q_end_time"), "q_uid", w.get("q_uid"), "q_user", w.get("q_user"), "q_user_code",
						w.get("q_user_code"), "qishu", x.get("qishu"), "thumb", x.get("thumb"), "time",
						w.get("q_end_time"), "title", x.get("title")));
			}
			return map("newest_list", out, "total", l.size());
		}
		case "hot_shop": {
			List<Map<String, Object>> l = filter(shops, x -> n(x.get("shenyurenshu")) > 0);
			l.sort(Comparator.comparingInt((Map<String, Object> x) -> -n(x.get("canyurenshu"))));
			return map("hotshop_list", shopRows(page(l, a1, 12)));
		}
		case "get_shoplist":
			return map("shoplist_list", shopRows(page(filter(shops, x -> n(x.get("shenyurenshu")) > 0), a1, 10)));
		case "get_category_shop":
			return map("category_shop", shopRows(page(filter(shops, x -> n(x.get("shenyurenshu")) > 0
					&& a1.equals(x.get("cateid"))), a2, 10)));
		case "search":
			return map("search_result", shopRows(page(filter(shops, x -> n(x.get("shenyurenshu")) > 0 && !a1.isEmpty()
					&& (s(x.get("title")) + " " + s(x.get("title2")) + " " + s(x.get("keywords"))).contains(a1)), a2, 10)));
		case "get_shop":
			p = shop(a1);
			return map("shop", p == null ? list() : list(shopRow(p)));
		case "get_last_winner":
			p = find(shops, x -> a1.equals(x.get("sid")) && a2.equals(x.get("qishu")) && revealed(x));
			if (p == null)
				return map("status", false, "old_shop", list(), "winner_info", list());
			Map<String, Object> wi = member(member(s(win(p).get("q_uid"))), false);
			wi.put("time", win(p).get("q_end_time"));
			return map("status", true, "old_shop", list(shopRow(p)), "winner_info", list(wi));
		case "get_joined_people": {
			List<Object> out = list();
			for (Map<String, Object> r : filter(records, x -> a1.equals(x.get("shopid")))) {
				m = member(s(r.get("uid")));
				out.add(0, map("time", r.get("time"), "gonumber", String.valueOf(r.get("gonumber")), "img",
						s(m.get("img")), "mobile", s(m.get("mobile")), "user_ip", r.get("ip"), "username",
						m.get("username")));
			}
			return map("joined_people", out);
		}
		case "old_win": {
			List<Map<String, Object>> l = filter(shops, x -> a1.equals(x.get("sid")) && revealed(x)
					&& n(x.get("qishu")) < n(a2));
			Collections.reverse(l);
			List<Object> out = list();
			for (Map<String, Object> x : l) {
				Map<String, Object> w = win(x);
				m = member(s(w.get("q_uid")));
				out.add(map("sid", x.get("sid"), "qishu", x.get("qishu"), "luckcode", w.get("q_user_code"), "username",
						m.get("username"), "gonumbers", String.valueOf(w.get("_gonumber")), "img", s(m.get("img")),
						"user_ip", w.get("_ip"), "time", w.get("q_end_time")));
			}
			return map("old_win", out);
		}
		case "get_winner": {
			List<Map<String, Object>> l = filter(shops, x -> revealed(x) && a1.equals(win(x).get("q_uid")));
			l.sort(Comparator.comparingLong(this::end).reversed());
			List<Object> out = list();
			for (Map<String, Object> x : l) {
				Map<String, Object> r = shopRow(x);
				r.put("time", win(x).get("q_end_time"));
				out.add(r);
			}
			return map("status", true, "member_recode", out);
		}
		case "get_shopping_numbers":
			return map("shopping_numbers", String.valueOf(filter(cart, x -> a1.equals(x.get("uid"))).size()));
		case "add_shopping": {
			Map<String, Object> u = member(f.get("uid"));
			p = shop(f.get("shopid"));
			int count = Math.max(1, n(f.get("gonumber")));
			if (u == null || p == null || n(p.get("shenyurenshu")) == 0)
				return ok(false);
			Map<String, Object> row = find(cart, x -> u.get("uid").equals(x.get("uid")) && f.get("shopid")
					.equals(x.get("shopid")));
			if (row != null)
				row.put("gonumber", n(row.get("gonumber")) + count);
			else
				cart.add(map("id", String.valueOf(++seq), "uid", u.get("uid"), "username", u.get("username"),
						"uphoto", p.get("thumb"), "shopid", p.get("id"), "shopname", p.get("title"), "shopqishu",
						p.get("qishu"), "gonumber", count, "goucode", "", "moneycount", p.get("money"), "huode", "",
						"status", "未付款", "pay_type", "", "ip", "", "time", secs(now()), "code", "", "code_tmp", "0",
						"company", "", "company_code", "", "company_money", "0", "address", ""));
			return ok(true);
		}
		case "get_shopping":
			return map("shops", rowList(filter(cart, x -> a1.equals(x.get("uid")))));
		case "update_shopping": {
			Map<String, Object> row = find(cart, x -> s(f.get("id")).equals(x.get("id")));
			if (row == null || n(f.get("gonumber")) < 1)
				return ok(false);
			row.put("gonumber", n(f.get("gonumber")));
			return ok(true);
		}
		case "delete_more_shopping": {
			List<String> ids = List.of(s(f.get("ids")).split(","));
			return map("staus", cart.removeIf(x -> ids.contains(x.get("id"))));
		}
		case "get_order": {
			List<Map<String, Object>> l = filter(records, x -> a1.equals(x.get("uid")));
			Collections.reverse(l);
			return map("order", rowList(l));
		}
		case "pay":
			return pay(f, ip);
		case "get_address":
			return map("user_addrs", filter(addresses, x -> a1.equals(String.valueOf(x.get("uid")))));
		case "add_address":
			m = member(f.get("uid"));
			if (m == null)
				return ok(false);
			Map<String, Object> addr = map("id", ++seq, "uid", n(m.get("uid")), "time", secs(now()));
			addresses.add(addr);
			address(addr, f);
			return ok(true);
		case "update_address": {
			Map<String, Object> x = find(addresses, y -> y.get("id").equals(n(f.get("id"))));
			if (x == null)
				return ok(false);
			address(x, f);
			return ok(true);
		}
		case "del_address": {
			Map<String, Object> x = find(addresses, y -> y.get("id").equals(n(a1)));
			if (x == null)
				return ok(false);
			addresses.remove(x);
			Map<String, Object> next = find(addresses, y -> y.get("uid").equals(x.get("uid")));
			if ("Y".equals(x.get("default")) && next != null)
				next.put("default", "Y");
			return ok(true);
		}
		case "add_shaidan": {
			m = member(f.get("sd_userid"));
			p = shop(f.get("sd_shopid"));
			String pid = s(f.get("sd_shopid"));
			if (m == null || p == null || !revealed(p) || !m.get("uid").equals(win(p).get("q_uid"))
					|| find(shaidans, x -> pid.equals(x.get("sd_shopid"))) != null)
				return ok(false);
			List<String> photos = new ArrayList<>();
			String dir = "shaidan/" + LocalDate.now(ZONE).toString().replace("-", "") + "/";
			for (Map.Entry<String, byte[]> e : files.entrySet())
				photos.add(upload(dir + (++seq), names.get(e.getKey()), e.getValue()));
			post(m, p, s(f.get("sd_title")), s(f.get("sd_content")), photos, now(), ip);
			return ok(true);
		}
		case "get_shaidans":
			return map("total", shaidans.size(), "shaidan_list", sdRows(page(shaidans, a1, 10)));
		case "get_shaidan":
			return map("shaidan", sdRows(filter(shaidans, x -> a1.equals(x.get("sd_userid")))));
		case "get_shop_shaidans": {
			Map<String, Object> q = shop(a1);
			return map("shopsd_list", sdRows(filter(shaidans, x -> q != null && q.get("sid").equals(shop(s(x
					.get("sd_shopid"))).get("sid")))));
		}
		case "get_posts_replys":
			return map("shaidan_reply_list", filter(replies, x -> a1.equals(x.get("sdhf_id"))));
		case "add_shaidan_reply": {
			Map<String, Object> sd = find(shaidans, x -> s(f.get("sdhf_id")).equals(x.get("sd_id")));
			m = member(f.get("sdhf_userid"));
			if (sd == null || m == null || s(f.get("sdhf_content")).isEmpty())
				return ok(false);
			comment(sd, m, s(f.get("sdhf_username")), s(f.get("sdhf_img")), f.get("sdhf_content"), secs(now()));
			return ok(true);
		}
		case "add_reply": {
			Map<String, Object> c = find(replies, x -> s(f.get("sdhf_id")).equals(x.get("id")));
			m = member(f.get("pl_userid"));
			if (c == null || m == null || s(f.get("pl_content")).isEmpty())
				return ok(false);
			answer(c, m, f.get("pl_content"), secs(now()));
			return ok(true);
		}
		default:
			return null;
		}
	}

	boolean codeOk(String mobile, String code) {
		return codes.containsKey(mobile) && codes.get(mobile).equals(s(code).trim());
	}

	/**
	 * YuePay: buys the listed slots with the user's coins; WXPay: hands the app the order for WeChat to pay, a prepay
	 * id made as WXPay makes one (WeChat's stand-in answers it cancelled, so it stays unpaid).
	 */
	@SuppressWarnings("unchecked")
	Object pay(Map<String, String> f, String ip) {
		Map<String, Object> m = member(f.get("uid"));
		if (m != null && "WXPay".equals(f.get("paytype")))
			return map("status", true, "result", map("prepayid", WXPay.prepayId(s(f.get("code")), s(f.get("total_fee")))));
		if (m == null || !"YuePay".equals(f.get("paytype")))
			return ok(false);
		List<Object> items;
		try {
			items = (List<Object>) new Json(s(f.get("shop"))).value();
		} catch (RuntimeException e) {
			return ok(false);
		}
		int cost = 0;
		List<Object[]> buys = new ArrayList<>();
		for (Object o : items) {
			Map<String, Object> it = (Map<String, Object>) o;
			Map<String, Object> p = shop(s(it.get("shopid")));
			if (p == null)
				continue;
			int count = Math.min(n(it.get("gonumber")), n(p.get("shenyurenshu")));
			if (count > 0) {
				cost += count * tier(p.get("money"));
				buys.add(new Object[] { p, count, s(it.get("id")) });
			}
		}
		if (buys.isEmpty() || n(m.get("money")) < cost)
			return ok(false);
		m.put("money", n(m.get("money")) - cost);
		for (Object[] b : buys) {
			buy(m, (Map<String, Object>) b[0], (Integer) b[1], now(), ip, s(f.get("code")));
			cart.removeIf(x -> x.get("id").equals(b[2]) && m.get("uid").equals(x.get("uid")));
		}
		for (Map<String, Object> r : records)
			if (s(f.get("code")).equals(r.get("code")))
				r.put("address", s(f.get("address")));
		return ok(true);
	}

	/** Sells count slots of period p to m, numbering them; the last slot draws the winner and opens the next. */
	void buy(Map<String, Object> m, Map<String, Object> p, int count, long ms, String ip, String code) {
		int sold = n(p.get("canyurenshu")), left = n(p.get("shenyurenshu"));
		count = Math.min(count, left);
		if (count <= 0)
			return;
		StringBuilder nums = new StringBuilder();
		for (int k = 1; k <= count; k++)
			nums.append(k > 1 ? "," : "").append(10000000 + sold + k);
		p.put("canyurenshu", String.valueOf(sold + count));
		p.put("shenyurenshu", String.valueOf(left - count));
		records.add(map("id", String.valueOf(++seq), "uid", m.get("uid"), "username", m.get("username"), "uphoto",
				p.get("thumb"), "shopid", p.get("id"), "shopname", p.get("title"), "shopqishu", p.get("qishu"),
				"gonumber", count, "goucode", nums.toString(), "moneycount", p.get("money"), "huode", "0", "status",
				"已付款", "pay_type", "账户余额", "ip", ip, "time", String.format("%d.%03d", ms / 1000, ms % 1000), "code",
				code, "code_tmp", "0", "company", "", "company_code", "", "company_money", "0", "_ms", ms, "_first",
				10000001 + sold));
		if (left == count)
			draw(p, ms);
	}

	void draw(Map<String, Object> p, long ms) {
		long sum = 0;
		for (Map<String, Object> r : records.subList(Math.max(0, records.size() - 10), records.size())) {
			ZonedDateTime t = Instant.ofEpochMilli((Long) r.get("_ms")).atZone(ZONE);
			sum += t.getHour() * 10000000L + t.getMinute() * 100000L + t.getSecond() * 1000L + t.getNano() / 1000000;
		}
		int code = (int) (sum % n(p.get("zongrenshu"))) + 10000001;
		Map<String, Object> r = find(records, x -> x.get("shopid").equals(p.get("id"))
				&& code >= (Integer) x.get("_first") && code < (Integer) x.get("_first") + n(x.get("gonumber")));
		r.put("huode", String.valueOf(code));
		Map<String, Object> m = member(s(r.get("uid")));
		int got = 0;
		for (Map<String, Object> x : filter(records, y -> y.get("shopid").equals(p.get("id"))
				&& y.get("uid").equals(m.get("uid"))))
			got += n(x.get("gonumber"));
		long end = ms / 1000 + revealSeconds;
		p.put("_end", end);
		p.put("_win", map("q_uid", m.get("uid"), "q_user", php(s(m.get("username")), s(m.get("img"))),
				"q_user_code", String.valueOf(code), "q_counttime", String.valueOf(sum), "q_end_time",
				String.valueOf(end), "_gonumber", String.valueOf(got), "_ip", r.get("ip")));
		if (n(p.get("qishu")) < n(p.get("maxqishu")))
			open(p, n(p.get("qishu")) + 1, ms);
	}

	void open(Map<String, Object> product, int qishu, long ms) {
		Map<String, Object> p = new LinkedHashMap<>();
		for (String k : SHOP)
			p.put(k, "");
		for (String k : PRODUCT)
			p.put(k, s(product.get(k)));
		p.put("id", String.valueOf(++seq));
		p.put("qishu", String.valueOf(qishu));
		p.put("canyurenshu", "0");
		p.put("shenyurenshu", p.get("zongrenshu"));
		p.put("def_renshu", "0");
		p.put("time", secs(ms));
		shops.add(p);
	}

	/** PHP-serialized {username, img}, as the app parses q_user. */
	static String php(String username, String img) {
		return "a:2:{s:8:\"username\";s:" + username.getBytes(StandardCharsets.UTF_8).length + ":\"" + username
				+ "\";s:3:\"img\";s:" + img.getBytes(StandardCharsets.UTF_8).length + ":\"" + img + "\";}";
	}

	Map<String, Object> post(Map<String, Object> m, Map<String, Object> p, String title, String content,
			List<String> photos, long ms, String ip) {
		Map<String, Object> sd = map("sd_id", String.valueOf(++seq), "sd_shopid", p.get("id"), "sd_userid",
				m.get("uid"), "reply_userid", "", "sd_title", title, "sd_ping", "0", "sd_zhan", "0", "sd_content",
				content, "sd_time", secs(ms), "sd_ip", ip, "sd_qishu", p.get("qishu"), "sd_photolist",
				String.join(";", photos), "sd_thumbs", photos.isEmpty() ? p.get("thumb") : photos.get(0));
		shaidans.add(0, sd);
		return sd;
	}

	Map<String, Object> comment(Map<String, Object> sd, Map<String, Object> m, String username, String img,
			String content, String time) {
		Map<String, Object> c = map("id", String.valueOf(++seq), "sdhf_id", sd.get("sd_id"), "sdhf_userid",
				n(m.get("uid")), "sdhf_content", content, "sdhf_time", time, "sdhf_username", username, "sdhf_img", img,
				"replys", list());
		replies.add(c);
		sd.put("sd_ping", String.valueOf(n(sd.get("sd_ping")) + 1));
		return c;
	}

	@SuppressWarnings("unchecked")
	void answer(Map<String, Object> c, Map<String, Object> m, String content, String time) {
		((List<Object>) c.get("replys")).add(map("id", String.valueOf(++seq), "rly_userid",
				String.valueOf(c.get("sdhf_userid")), "sd_id", c.get("sdhf_id"), "sdhf_id", c.get("id"), "pl_time",
				time, "pl_userid", n(m.get("uid")), "pl_content", content, "username", m.get("username")));
	}

	void address(Map<String, Object> x, Map<String, String> f) {
		for (String k : ADDRESS)
			x.put(k, s(f.get(k)));
		boolean only = find(addresses, y -> y != x && y.get("uid").equals(x.get("uid"))) == null;
		x.put("default", "Y".equals(f.get("default")) || only ? "Y" : "N");
		if ("Y".equals(x.get("default")))
			for (Map<String, Object> y : addresses)
				if (y != x && y.get("uid").equals(x.get("uid")))
					y.put("default", "N");
	}

	String upload(String name, String filename, byte[] b) {
		String ext = s(filename).matches(".*\\.\\w+$") ? s(filename).replaceAll(".*(\\.\\w+)$", "$1").toLowerCase()
				: ".jpg";
		uploads.put(name + ext, b);
		return name + ext;
	}

	// ---------------------------------------------------------------- sign-in services

	/**
	 * Stand-in for the sign-in web APIs that Fast.D3.OAuth asks (the setting sends them here): WeChat's
	 * sns/oauth2/access_token and sns/userinfo, QQ's user/get_user_info, Weibo's 2/users/show.json. Each answers
	 * with the fields those classes read, for the user named by the code, openid or uid that the SDK stand-in
	 * handed the app; a missing code or token, or a WeChat token it did not give, gets the provider's error.
	 */
	static class SignIn {
		static Object answer(String path, Map<String, String> f) {
			String token = s(f.get("access_token")), openid = s(f.get("openid")), uid = s(f.get("uid"));
			switch (path) {
			case "sns/oauth2/access_token":
				// Token and openid are built from the code (code abc: openid oabc, token at_oabc),
				// which sns/userinfo then checks; WeChat issues opaque values, takes each code
				// only once and also returns refresh_token and scope.
				return s(f.get("code")).isEmpty() ? map("errcode", 40029, "errmsg", "invalid code")
						: map("access_token", "at_o" + f.get("code"), "expires_in", 7200, "openid", "o" + f.get("code"));
			case "sns/userinfo":
				// Only openid, nickname and headimgurl come back, while WeChat's answer also
				// carries sex, province, city, country and privilege; the nickname is a fixed
				// prefix plus the openid's last four characters.
				return openid.isEmpty() || !token.equals("at_" + openid) ? map("errcode", 40001, "errmsg", "invalid credential")
						: map("openid", openid, "nickname", "微信用户" + tail(openid), "headimgurl",
								"http://wx.qlogo.cn/mmopen/" + openid + "/132.jpg");
			case "user/get_user_info":
				// Any non-empty token and openid pass; QQ checks the token against the openid and
				// the app named by oauth_consumer_key, and answers with more fields, such as
				// figureurl_qq_1 and gender.
				return openid.isEmpty() || token.isEmpty() ? map("ret", 100016, "msg", "access token check failed")
						: map("ret", 0, "nickname", "QQ用户" + tail(openid), "figureurl_qq_2",
								"http://q.qlogo.cn/qqapp/" + s(f.get("oauth_consumer_key")) + "/" + openid + "/100.jpg");
			case "2/users/show.json":
				// Any non-empty token passes for any uid; Weibo checks the token, and its answer
				// carries many more user fields.
				return uid.isEmpty() || token.isEmpty() ? map("error", "invalid_access_token", "error_code", 21332)
						: map("idstr", uid, "screen_name", "微博用户" + tail(uid), "avatar_large",
								"http://tva1.sinaimg.cn/large/" + uid + ".jpg");
			default:
				return null;
			}
		}

		static String tail(String id) {
			return id.substring(Math.max(0, id.length() - 4));
		}
	}

	// ---------------------------------------------------------------- WeChat Pay

	/**
	 * Stand-in for WeChat Pay's unified order (pay/unifiedorder), a billing service: it answers WeChat's XML with a
	 * prepay id made from the order's out_trade_no and total_fee, or FAIL with none where either is missing. It
	 * grants nothing: the WeChat SDK stand-in answers every payment cancelled.
	 */
	static class WXPay {
		static String unifiedOrder(String xml) {
			// No sign, appid or mch_id is checked, only that out_trade_no and total_fee are
			// present; WeChat Pay rejects a bad signature with FAIL and on success also echoes
			// appid, mch_id, nonce_str and sign.
			String no = field(xml, "out_trade_no"), fee = field(xml, "total_fee");
			if (no.isEmpty() || fee.isEmpty())
				return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[out_trade_no or total_fee"
						+ " missing]]></return_msg></xml>";
			return "<xml><return_code><![CDATA[SUCCESS]]></return_code><result_code><![CDATA[SUCCESS]]></result_code>"
					+ "<trade_type><![CDATA[APP]]></trade_type><prepay_id><![CDATA[" + prepayId(no, fee)
					+ "]]></prepay_id></xml>";
		}

		/** The prepay id of an order: wx, its number, _, its fee. */
		static String prepayId(String no, String fee) {
			// Derived from the order (out_trade_no 123, total_fee 100: wx123_100), so the same
			// order always gets the same id; WeChat Pay issues its own id instead.
			return "wx" + no + "_" + fee;
		}

		/** The text of the element name, with or without CDATA; "" where it is absent. */
		static String field(String xml, String name) {
			Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + name + ">", Pattern.DOTALL)
					.matcher(xml);
			return m.find() ? m.group(1) : "";
		}
	}

	// ---------------------------------------------------------------- demo picture feed

	/**
	 * The outside feed of the MyListViewV1 and MyHorizontalListView demos (napi/blog/list/by_filter_id/?start=N):
	 * the /ZX/ZXList items as blog posts, 10 from item start on, their pictures on this server.
	 */
	Map<String, Object> feed(int start) {
		List<Object> posts = new ArrayList<>();
		for (int i = Math.max(0, start); i < Math.min(start + 10, zx.size()); i++)
			posts.add(map("id", i + 1, "msg", zx.get(i).get("title"), "like_count", 0, "photo",
					map("path", "http://127.0.0.1:" + port() + "/" + zx.get(i).get("pic"))));
		return map("data", map("object_list", posts));
	}

	// ---------------------------------------------------------------- rows

	Map<String, Object> member(String uid) {
		return find(members, x -> x.get("uid").equals(uid));
	}

	/** A member as the app reads it: money and score as JSON numbers where it parses ints, else integer text. */
	static Map<String, Object> member(Map<String, Object> m, boolean ints) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : MEMBER)
			r.put(k, s(m.get(k)));
		r.put("money", ints ? m.get("money") : s(m.get("money")));
		r.put("score", ints ? m.get("score") : s(m.get("score")));
		return r;
	}

	Map<String, Object> shop(String id) {
		return find(shops, x -> x.get("id").equals(id));
	}

	Map<String, Object> current(String sid) {
		return find(shops, x -> x.get("sid").equals(sid) && n(x.get("shenyurenshu")) > 0);
	}

	long end(Map<String, Object> p) {
		return p.containsKey("_end") ? (Long) p.get("_end") : 0;
	}

	boolean revealed(Map<String, Object> p) {
		return end(p) > 0 && end(p) <= secs();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> win(Map<String, Object> p) {
		return (Map<String, Object>) p.get("_win");
	}

	/** A period as the app reads it (all strings); the winner shows only once it is revealed. */
	Map<String, Object> shopRow(Map<String, Object> p) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : SHOP)
			r.put(k, s(p.get(k)));
		if (revealed(p))
			r.putAll(win(p));
		return r;
	}

	List<Object> shopRows(List<Map<String, Object>> l) {
		List<Object> out = list();
		for (Map<String, Object> p : l)
			out.add(shopRow(p));
		return out;
	}

	/** Cart rows and purchase records, with the period's totals and picture joined. */
	List<Object> rowList(List<Map<String, Object>> l) {
		List<Object> out = list();
		for (Map<String, Object> x : l) {
			Map<String, Object> r = new LinkedHashMap<>();
			for (String k : ROW)
				r.put(k, x.get(k));
			Map<String, Object> p = shop(s(x.get("shopid")));
			r.put("zongrenshu", p.get("zongrenshu"));
			r.put("shenyurenshu", p.get("shenyurenshu"));
			r.put("thumb", p.get("thumb"));
			out.add(r);
		}
		return out;
	}

	List<Object> sdRows(List<Map<String, Object>> l) {
		List<Object> out = list();
		for (Map<String, Object> x : l) {
			Map<String, Object> r = new LinkedHashMap<>(x);
			r.put("shoptitle", shop(s(x.get("sd_shopid"))).get("title"));
			r.put("username", member(s(x.get("sd_userid"))).get("username"));
			out.add(r);
		}
		return out;
	}

	static List<Map<String, Object>> rows(List<Map<String, Object>> l, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : l) {
			Map<String, Object> r = new LinkedHashMap<>();
			for (String k : keys)
				r.put(k, s(x.get(k)));
			out.add(r);
		}
		return out;
	}

	/** Page 1 (or less) is the first. */
	static <T> List<T> page(List<T> l, String page, int size) {
		int from = (Math.max(1, n(page)) - 1) * size;
		return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
	}

	static <T> List<T> filter(List<T> l, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T x : l)
			if (p.test(x))
				out.add(x);
		return out;
	}

	static <T> T find(List<T> l, Predicate<T> p) {
		for (T x : l)
			if (p.test(x))
				return x;
		return null;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Object> list(Object... o) {
		return new ArrayList<>(List.of(o));
	}

	static Map<String, Object> ok(boolean b) {
		return map("status", b);
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static int n(Object o) {
		try {
			return (int) Double.parseDouble(s(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int tier(Object money) {
		double d = Double.parseDouble(s(money));
		return d < 100 ? 1 : d < 1000 ? 10 : 100;
	}

	static long now() {
		return Instant.now().toEpochMilli();
	}

	static long secs() {
		return now() / 1000;
	}

	static String secs(long ms) {
		return String.valueOf(ms / 1000);
	}

	static String today() {
		return LocalDate.now(ZONE).toString();
	}

	// ---------------------------------------------------------------- JSON

	/** Writes maps, lists, strings, numbers and booleans; keys starting with "_" are the server's own. */
	static void json(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getKey().toString().startsWith("_"))
					continue;
				if (b.charAt(b.length() - 1) != '{')
					b.append(',');
				json(b, e.getKey().toString());
				b.append(':');
				json(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			for (Iterator<?> i = ((List<?>) o).iterator(); i.hasNext();) {
				json(b, i.next());
				if (i.hasNext())
					b.append(',');
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean)
			b.append(o);
		else {
			b.append('"');
			for (char c : s(o).toCharArray())
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			b.append('"');
		}
	}

	/** A small JSON reader: objects, arrays, strings, numbers (as Integer or Double), true, false, null. */
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				ws();
				if (s.charAt(i) != (c == '{' ? '}' : ']')) {
					do {
						if (c == '{') {
							String k = (String) value();
							ws();
							i++;
							m.put(k, value());
						} else
							l.add(value());
						ws();
					} while (s.charAt(i++) == ',');
				} else
					i++;
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char x = s.charAt(i);
					if (x == '\\') {
						x = s.charAt(++i);
						if (x == 'u') {
							x = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if ("bfnrt".indexOf(x) >= 0)
							x = "\b\f\n\r\t".charAt("bfnrt".indexOf(x));
					}
					b.append(x);
				}
				i++;
				return b.toString();
			}
			int j = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String t = s.substring(j, i);
			if (t.equals("true") || t.equals("false"))
				return Boolean.valueOf(t);
			if (t.equals("null"))
				return null;
			return t.matches("-?\\d+") ? (Object) Integer.valueOf(t) : (Object) Double.valueOf(t);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
