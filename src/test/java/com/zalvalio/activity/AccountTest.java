/*
 * Tests of the account screens: login (including WeChat and the unsupported QQ and Weibo icons),
 * registration, password reset, the change-password title bar, my info with nickname, avatar and
 * logout, and reporting a share. Each screen is built directly with Robolectric and driven through
 * Ui. Results are checked three ways: by toasts, by the user the app keeps through
 * FastUtils.getVerify, and by the member records that Backend exposes.
 */
package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;

import com.zalvalio.bozhong.R;
import com.zalvalio.bozhong.wxapi.WXEntryActivity;
import com.zalvalio.user.FastUtils;
import com.zalvalio.user.UserInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import support.Backend;
import support.Screens;
import support.Ui;

/** Log in, register, reset the password, my info, share: the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final TestRule backend = Backend.rule();

	/** The user the app keeps as logged in. */
	private static UserInfo.Verify user() {
		// This reads the user the app stores. A null mobile or id means no one is logged in.
		return FastUtils.getVerify(RuntimeEnvironment.getApplication());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// The screen is built and taken through setup without being started from another screen.
		return Robolectric.buildActivity(screen).setup().get();
	}

	@Test
	public void logsInAndKeepsTheUser() {
		Activity_Login a = open(Activity_Login.class);
		Ui.type(a, "用户名", "13800000001");
		Ui.type(a, "password", "123456");
		Ui.click(a, "login");
		Ui.toast("登录成功");
		assertTrue(a.isFinishing());
		// A successful login finishes the screen with result code 2.
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("云购达人", user().username);
		assertEquals(1000, user().money);
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		Activity_Login a = open(Activity_Login.class);
		Ui.click(a, "login");
		Ui.toast("请输入用户名");
		Ui.type(a, "用户名", "13800000001");
		Ui.click(a, "login");
		Ui.toast("请输入密码");
		Ui.type(a, "password", "654321");
		Ui.click(a, "login");
		Ui.toast("登录失败，或用户名不存在");
		assertFalse(a.isFinishing());
		// A refused login leaves no stored user, so the mobile is null.
		assertNull(user().mobile);
	}

	@Test
	public void weChatSignInGoesThroughThirdLoginAndQqAndWeiboKeepTheirAnswer() {
		// WeChat (its stand-in) grants the sign-in; the app trades the code for the user's info and keeps the
		// member that /third_login makes for the WeChat id.
		Activity_Login a = open(Activity_Login.class);
		Ui.click(a, R.id.imageView2);
		Robolectric.buildActivity(WXEntryActivity.class, Ui.started()).setup();
		// The login finishes only after /third_login answers, so the test waits for it.
		Ui.waitFor("third login", a::isFinishing);
		JSONObject member = Backend.member(user().id);
		assertFalse(member.optString("wxid").isEmpty());
		assertEquals(member.optString("username"), user().username);
		// A WeChat member has no phone, so the app keeps "暂无".
		assertEquals("暂无", user().mobile);

		Activity_Login b = open(Activity_Login.class);
		Ui.click(b, R.id.imageView1);
		Ui.toast("暂不支持此方式登录");
		// Resetting the toasts means the second check cannot pass on the first toast.
		ShadowToast.reset();
		Ui.click(b, R.id.imageView3);
		Ui.toast("暂不支持此方式登录");
	}

	@Test
	public void aWeChatSignInThatThirdLoginRefusesKeepsNoUser() {
		// The fast.host property is set to what Backend.serve returns for three canned answers.
		// The last one, /third_login, answers status false.
		System.setProperty("fast.host", Backend.serve("/sns/oauth2/access_token",
				"{\"access_token\":\"at_o1\",\"openid\":\"o1\"}", "/sns/userinfo",
				"{\"openid\":\"o1\",\"nickname\":\"n\",\"headimgurl\":\"h\"}", "/third_login", "{\"status\":false}"));
		Activity_Login a = open(Activity_Login.class);
		Ui.click(a, R.id.imageView2);
		Robolectric.buildActivity(WXEntryActivity.class, Ui.started()).setup();
		Ui.toast("登录失败,请重试!");
		assertFalse(a.isFinishing());
		// After the refusal no user id is kept, and the login screen stays open.
		assertNull(user().id);
	}

	@Test
	public void loginLinksToRegisterAndPasswordReset() {
		Activity_Login a = open(Activity_Login.class);
		Ui.click(a, "注册");
		assertEquals(Activity_Regist.class.getName(), Ui.startedName());
		Ui.click(a, "忘记密码");
		assertEquals(Activity_Forget_password.class.getName(), Ui.startedName());
	}

	@Test
	public void registersWithTheCodeAndTheButtonCountsDown() {
		Activity_Regist a = open(Activity_Regist.class);
		TextView button = a.findViewById(R.id.btn_verity);
		Ui.type(a, "手机号", "13900000009");
		button.performClick();
		Ui.toast("获取验证码成功");
		Ui.idle(1000);
		// One idle second after the request the button reads 119 seconds, so the countdown started
		// at 120. It stays disabled until idling 120000 ms restores it.
		assertEquals("119秒后重试", button.getText().toString());
		assertFalse(button.isEnabled());
		Ui.type(a, "昵称", "新用户");
		Ui.type(a, "密码", "abc123");
		Ui.type(a, "确认密码", "abc123");
		Ui.type(a, "邮箱", "new@shop.example");
		Ui.type(a, "验证码", Backend.server().code("13900000009"));
		Ui.click(a, "注册");
		Ui.toast("注册成功");
		assertTrue(a.isFinishing());
		Ui.idle(120000);
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled());

		// The new account logs in with the password it registered.
		Screens.login("13900000009", "abc123");
		assertEquals("新用户", user().username);
	}

	@Test
	public void registrationChecksAnswerAsWritten() {
		Activity_Regist a = open(Activity_Regist.class);
		// Each step clicks register before filling its field and expects that field's prompt. The
		// confirmation abc124 differs on purpose, which gives the mismatch toast once all fields
		// are filled. Code 000000 then makes the server refuse.
		String[][] steps = { { "手机号", "13900000008", "请输入手机号" }, { "昵称", "小红", "请输入昵称" },
				{ "密码", "abc123", "请输入密码" }, { "确认密码", "abc124", "请再次确认密码" }, { "邮箱", "red@shop.example", "请输入邮箱" },
				{ "验证码", "000000", "请输入验证码" } };
		for (String[] step : steps) {
			Ui.click(a, "注册");
			Ui.toast(step[2]);
			Ui.type(a, step[0], step[1]);
		}
		Ui.click(a, "注册");
		Ui.toast("两次输入的密码不一致，请重新输入");
		Ui.type(a, "确认密码", "abc123");
		Ui.click(a, "注册");
		Ui.toast("注册失败,请重试!");
		assertFalse(a.isFinishing());
	}

	@Test
	public void resetsThePasswordWithTheCode() {
		Activity_Forget_password a = open(Activity_Forget_password.class);
		Ui.type(a, "手机号", "13800000003");
		Ui.click(a, R.id.btn_verity);
		Ui.toast("获取验证码成功");
		// A wrong code fails first. The code the server issued then succeeds.
		Ui.type(a, "验证码", "12345678901");
		Ui.type(a, "密码", "newpass");
		Ui.type(a, "确认密码", "newpass");
		Ui.click(a, "确认");
		Ui.toast("密码找回失败,请重试!");
		Ui.type(a, "验证码", Backend.server().code("13800000003"));
		Ui.click(a, "确认");
		Ui.toast("密码找回成功,请登录");
		assertTrue(a.isFinishing());
		// The user logs in with the new password.
		Screens.login("13800000003", "newpass");
	}

	@Test
	public void changePasswordScreenShowsItsTitleAndGoesBack() {
		// No screen starts it; its code sets out only the title bar.
		Activity_Change_password a = open(Activity_Change_password.class);
		assertEquals("修改密码", Ui.text(a, R.id.tv_mid));
		Ui.click(a, R.id.ll_left);
		assertTrue(a.isFinishing());
	}

	@Test
	public void myInfoSavesNicknameAndEmail() {
		Screens.login("13800000001");
		Activity_Mymessage a = open(Activity_Mymessage.class);
		assertEquals("云购达人", Ui.text(a, R.id.name));
		assertEquals("13800000001", Ui.text(a, R.id.phone));
		Ui.click(a, R.id.ll_phone);
		Ui.toast("手机号无法修改");
		Ui.type(a, R.id.name, "达人二号");
		Ui.type(a, R.id.emil, "two@shop.example");
		Ui.click(a, R.id.ll_right);
		Ui.toast("保存成功!");
		assertTrue(a.isFinishing());
		assertEquals("达人二号", user().username);
		assertEquals("two@shop.example", user().email);
		// The saved nickname reaches both the stored user and the server's member 1.
		assertEquals("达人二号", Backend.member("1").optString("username"));
	}

	@Test
	public void myInfoUploadsATakenAndCroppedPictureAsTheAvatar() throws Exception {
		Screens.login("13800000002");
		Activity_Mymessage a = open(Activity_Mymessage.class);
		Ui.click(a, "头像");
		Ui.click(popup(), "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The camera intent names its output file. The test writes a 400×300 PNG there, as a
		// camera would, before answering RESULT_OK.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop intent that the app started is run in ICropImageActivity. Its result intent is
		// handed back to my info.
		Activity cropper = Robolectric.buildActivity(ICropImageActivity.class, crop.intent).setup().get();
		Ui.click(cropper, R.id.okBtn);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		Ui.click(a, R.id.ll_right);
		Ui.toast("保存成功!");
		JSONObject member = Backend.member("2");
		// The uploaded avatar path starts with "photo/2_" for member 2. The stored user keeps the
		// same path, and the nickname is left unchanged.
		assertTrue(member.getString("img").startsWith("photo/2_"));
		assertEquals(member.getString("img"), user().img);
		assertEquals("幸运星", member.getString("username"));
	}

	@Test
	public void myInfoLogsOut() {
		Screens.login("13800000001");
		Activity_Mymessage a = open(Activity_Mymessage.class);
		Ui.click(a, "退出登录");
		assertNull(user().mobile);
		assertEquals(Activity_Login.class.getName(), Ui.startedName());
		assertTrue(a.isFinishing());
		// Reopened after logout, the button reads "登录".
		assertEquals("登录", Ui.text(open(Activity_Mymessage.class), "退出登录"));
	}

	@Test
	public void aCompletedShareIsReported() {
		Screens.login("13800000001");
		Activity_Share2friend a = open(Activity_Share2friend.class);
		assertEquals("分享", Ui.text(a, R.id.tv_right));
		Ui.click(a, R.id.ll_right);
		Ui.click(popup(), "微信好友");
		Robolectric.buildActivity(WXEntryActivity.class, Ui.started()).setup();
		// A reported share raises member 1's money from 1000 to 1001.
		Ui.waitFor("the share to be reported", () -> Backend.member("1").optInt("money") == 1001);
	}
}
