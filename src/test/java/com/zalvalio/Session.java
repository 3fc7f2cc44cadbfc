package com.zalvalio;

import android.app.Activity;
import android.widget.TextView;

import com.zalvalio.activity.Activity_Login;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.Ui;

/** Test help for the shop screens: sign in through the login screen; call the backend as another device would. */
public final class Session {
	private Session() {
	}

	/** Signs in one of the seeded accounts (password 123456) through Activity_Login. */
	public static void login(String phone) {
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((TextView) a.__.get("用户名")).setText(phone);
		((TextView) a.__.get("password")).setText("123456");
		a.__.get("login").performClick();
		Ui.waitFor("login", a::isFinishing);
	}

	/** GETs path from the backend, or POSTs it when form key/value pairs are given. */
	public static JSONObject api(String path, String... form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fast.host") + path).openConnection();
			if (form.length > 0) {
				StringBuilder b = new StringBuilder();
				for (int i = 0; i < form.length; i += 2)
					b.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
				c.setDoOutput(true);
				try (OutputStream o = c.getOutputStream()) {
					o.write(b.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(path, e);
		}
	}

	/** The backend's record of member uid, as /get_member gives it. */
	public static JSONObject member(String uid) {
		return api("/get_member/" + uid).optJSONArray("member").optJSONObject(0);
	}

	/** As in a fresh process: drops the panel singleton (its static instance) an earlier test left showing. */
	public static void forget(Class<?> singleton) {
		try {
			java.lang.reflect.Field f = singleton.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the looper until the latest toast reads text. */
	public static void toast(String text) {
		Ui.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types text into the screen's view tagged tag. */
	public static void type(Activity a, String tag, String text) {
		((TextView) a.getWindow().getDecorView().findViewWithTag(tag)).setText(text);
	}
}
