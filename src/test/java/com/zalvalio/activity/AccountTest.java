package com.zalvalio.activity;

import static com.zalvalio.Session.toast;
import static com.zalvalio.Session.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;
import Fast.D3.Share.FrmManager;
import Fast.Helper.PhotoHelper;

import com.zalvalio.Session;
import com.zalvalio.bozhong.R;
import com.zalvalio.user.FastUtils;
import com.zalvalio.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import shop.ShopServer;
import support.Backend;
import support.Ui;

/** Log in, register, reset the password, my info, share: the account screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private ShopServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		server = Backend.start();
		forgetPanels();
	}

	@After
	public void stop() {
		Backend.stop();
		forgetPanels();
	}

	/** The share and photo panels are kept per process: each test starts, and leaves, without one. */
	private static void forgetPanels() {
		Session.forget(FrmManager.class);
		Session.forget(PhotoHelper.class);
	}

	private static void click(Activity a, String tag) {
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private UserInfo.Verify user() {
		return FastUtils.getVerify(app);
	}

	@Test
	public void logsInAndKeepsTheUser() {
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		type(a, "用户名", "13800000001");
		type(a, "password", "123456");
		click(a, "login");
		toast("登录成功");
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("云购达人", user().username);
		assertEquals(1000, user().money);
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		click(a, "login");
		toast("请输入用户名");
		type(a, "用户名", "13800000001");
		click(a, "login");
		toast("请输入密码");
		type(a, "password", "654321");
		click(a, "login");
		toast("登录失败，或用户名不存在");
		assertFalse(a.isFinishing());
		assertNull(user().mobile);
	}

	@Test
	public void weChatSignInGoesThroughThirdLogin() {
		// WeChat (its stand-in) grants the sign-in; the app trades the code for the user's info and keeps the
		// member that /third_login makes for the WeChat id.
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
			a.findViewById(R.id.imageView2).performClick();
			Robolectric.buildActivity(com.zalvalio.bozhong.wxapi.WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
			Ui.waitFor("third login", a::isFinishing);
			ids[i] = user().id;
		}
		// Signed in again, the same WeChat id finds the same member.
		assertEquals(ids[0], ids[1]);
		JSONObject member = Session.member(user().id);
		assertFalse(member.optString("wxid").isEmpty());
		assertEquals(member.optString("username"), user().username);
		assertEquals("暂无", user().mobile);
		assertTrue(user().img.startsWith("http"));
		Activity_Login b = Robolectric.buildActivity(Activity_Login.class).setup().get();
		b.findViewById(R.id.imageView1).performClick();
		toast("暂不支持此方式登录");
		ShadowToast.reset();
		b.findViewById(R.id.imageView3).performClick();
		toast("暂不支持此方式登录");
	}

	@Test
	public void loginLinksToRegisterAndPasswordReset() {
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		click(a, "注册");
		assertEquals(Activity_Regist.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, "忘记密码");
		assertEquals(Activity_Forget_password.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registersWithTheCodeAndTheButtonCountsDown() {
		Activity_Regist a = Robolectric.buildActivity(Activity_Regist.class).setup().get();
		TextView button = a.findViewById(R.id.btn_verity);
		type(a, "手机号", "13900000009");
		button.performClick();
		toast("获取验证码成功");
		Ui.idle(1000);
		assertEquals("119秒后重试", button.getText().toString());
		assertFalse(button.isEnabled());
		type(a, "昵称", "新用户");
		type(a, "密码", "abc123");
		type(a, "确认密码", "abc123");
		type(a, "邮箱", "new@shop.example");
		type(a, "验证码", server.code("13900000009"));
		click(a, "注册");
		toast("注册成功");
		assertTrue(a.isFinishing());
		Ui.idle(120000);
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled());

		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		type(login, "用户名", "13900000009");
		type(login, "password", "abc123");
		click(login, "login");
		toast("登录成功");
		assertEquals("新用户", user().username);
	}

	@Test
	public void registrationChecksAnswerAsWritten() {
		Activity_Regist a = Robolectric.buildActivity(Activity_Regist.class).setup().get();
		String[][] steps = { { "手机号", "13900000008", "请输入手机号" }, { "昵称", "小红", "请输入昵称" },
				{ "密码", "abc123", "请输入密码" }, { "确认密码", "abc124", "请再次确认密码" }, { "邮箱", "red@shop.example", "请输入邮箱" },
				{ "验证码", "000000", "请输入验证码" } };
		for (String[] step : steps) {
			click(a, "注册");
			toast(step[2]);
			type(a, step[0], step[1]);
		}
		click(a, "注册");
		toast("两次输入的密码不一致，请重新输入");
		type(a, "确认密码", "abc123");
		click(a, "注册");
		toast("注册失败,请重试!");
		assertFalse(a.isFinishing());
	}

	@Test
	public void resetsThePasswordWithTheCode() {
		Activity_Forget_password a = Robolectric.buildActivity(Activity_Forget_password.class).setup().get();
		type(a, "手机号", "13800000003");
		a.findViewById(R.id.btn_verity).performClick();
		toast("获取验证码成功");
		type(a, "验证码", server.code("13800000003"));
		type(a, "密码", "newpass");
		type(a, "确认密码", "newpass");
		click(a, "确认");
		toast("密码找回成功,请登录");
		assertTrue(a.isFinishing());
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		type(login, "用户名", "13800000003");
		type(login, "password", "newpass");
		click(login, "login");
		toast("登录成功");
	}

	@Test
	public void changePasswordScreenShowsItsTitleAndGoesBack() {
		Activity_Change_password a = Robolectric.buildActivity(Activity_Change_password.class).setup().get();
		assertEquals("修改密码", ((TextView) a.findViewById(R.id.tv_mid)).getText().toString());
		a.findViewById(R.id.ll_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void myInfoSavesNicknameAndEmail() {
		Session.login("13800000001");
		Activity_Mymessage a = Robolectric.buildActivity(Activity_Mymessage.class).setup().get();
		assertEquals("云购达人", ((TextView) a.findViewById(R.id.name)).getText().toString());
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.phone)).getText().toString());
		a.findViewById(R.id.ll_phone).performClick();
		toast("手机号无法修改");
		((TextView) a.findViewById(R.id.name)).setText("达人二号");
		((TextView) a.findViewById(R.id.emil)).setText("two@shop.example");
		a.findViewById(R.id.ll_right).performClick();
		toast("保存成功!");
		assertTrue(a.isFinishing());
		assertEquals("达人二号", user().username);
		assertEquals("two@shop.example", user().email);
		assertEquals("达人二号", Session.member("1").optString("username"));
	}

	@Test
	public void myInfoUploadsATakenAndCroppedPictureAsTheAvatar() throws Exception {
		Session.login("13800000002");
		Activity_Mymessage a = Robolectric.buildActivity(Activity_Mymessage.class).setup().get();
		click(a, "头像");
		shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag("拍照").performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(100, crop.requestCode);
		Activity cropper = Robolectric.buildActivity(ICropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.okBtn).performClick();
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		a.findViewById(R.id.ll_right).performClick();
		toast("保存成功!");
		JSONObject member = Session.member("2");
		assertTrue(member.getString("img").startsWith("photo/2_"));
		assertEquals(member.getString("img"), user().img);
		assertEquals("幸运星", member.getString("username"));
	}

	@Test
	public void myInfoLogsOut() {
		Session.login("13800000001");
		Activity_Mymessage a = Robolectric.buildActivity(Activity_Mymessage.class).setup().get();
		click(a, "退出登录");
		assertNull(user().mobile);
		assertEquals(Activity_Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		Activity_Mymessage b = Robolectric.buildActivity(Activity_Mymessage.class).setup().get();
		assertEquals("登录", ((TextView) b.__.get("退出登录")).getText().toString());
	}

	@Test
	public void aCompletedShareIsReported() {
		Session.login("13800000001");
		Activity_Share2friend a = Robolectric.buildActivity(Activity_Share2friend.class).setup().get();
		assertEquals("分享", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
		a.findViewById(R.id.ll_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag("微信好友").performClick();
		Ui.waitFor("WeChat to answer", () -> shadowOf(app).peekNextStartedActivity() != null);
		Robolectric.buildActivity(com.zalvalio.bozhong.wxapi.WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		Ui.waitFor("the share to be reported", () -> Session.member("1").optInt("money") == 1001);
	}
}
