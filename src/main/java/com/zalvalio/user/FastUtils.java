/*
 * Static helpers that check for null-like values, check phone number and email formats, hide the
 * soft keyboard, and store the logged-in user. saveUserInfo copies one of two login result shapes
 * into a UserInfo.Verify, clears the User_VerUtils table and saves the copy, so this path keeps at
 * most one stored record. getVerify reads that record back. It returns an empty Verify instead of
 * null when nothing is stored or the read fails.
 */
package com.zalvalio.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalvalio.activity.Activity_Login;
import com.zalvalio.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 * 
 * @Description: 整理型工具类
 * 
 */
public class FastUtils {
	/**
	 * 判断对象是否为空
	 * 
	 * @param obj
	 *            对象
	 * @return boolean
	 */
	public static boolean isNull(Object obj) {
		// Starts true, so an object whose toString throws is reported as empty. Null counts as
		// empty, as do objects whose text is "", "null" or "[]" (the text of an empty Java
		// collection).
		boolean is = true;
		try {
			is = (obj == null || "".equals(obj.toString())
					|| "null".equals(obj.toString()) || "[]".equals(obj
					.toString())) ? true : false;
		} catch (Exception e) {

		}
		return is;
	}

	/**
	 * 登录成功后。保存用户的信息到数据库。
	 * 
	 * @param object
	 *            用户登录返回信息
	 * @param context
	 * @param isD3Login
	 *            是否为D3登录
	 */
	public static void saveUserInfo(Object object, Context context,
			boolean isD3Login) {

		UserInfo.Verify verify = new UserInfo.Verify();

		// When isD3Login is true the object must be the D3 entity, otherwise
		// Activity_Login.UserInfo. A mismatch throws ClassCastException at the cast.
		if (isD3Login) {
			Activity_Login.D3LogineEntity.D3Entity ob = (Activity_Login.D3LogineEntity.D3Entity) object;
			verify.id = ob.uid;
			verify.username = ob.wxname;
			verify.email = ob.email;
			verify.score = ob.score;
			// The D3 entity has no mobile field, so a fixed placeholder text is stored instead.
			verify.mobile = "暂无";
			verify.password = ob.passcode;
			verify.money = ob.money;
			verify.img = ob.headimg;
			verify.isfirst = "0";
		} else {
			Activity_Login.UserInfo ob = (Activity_Login.UserInfo) object;
			verify.id = ob.id;
			verify.username = ob.username;
			verify.email = ob.email;
			verify.score = ob.score;
			verify.mobile = ob.mobile;
			verify.password = ob.password;
			verify.money = ob.money;
			verify.img = ob.img;
			verify.isfirst = "0";
			// Logs the mobile of the record stored before this login, because the delete and save
			// below have not run yet.
			LogUtils.LOGI("信息：" + getVerify(context).mobile);
		}
		User_VerUtils verUtils = new User_VerUtils(context);

		// The always-true condition deletes every row, so only the newest login stays stored.
		verUtils.deleteWhere("1=1");

		verUtils.save(verify);

	}

	/**
	 * 获取保存的用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserInfo.Verify getVerify(Context context) {
		UserInfo.Verify verify = null;
		try {
			User_VerUtils verUtils = new User_VerUtils(context);
			// The always-true condition makes findWhere return whatever stored record it finds,
			// and saveUserInfo keeps only one.
			verify = verUtils.findWhere("1=1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers always get a non-null Verify. On the empty one, strings stay null and ints stay
		// 0.
		if (verify == null) {
			verify = new UserInfo.Verify();

		}

		return verify;
	}

	/**
	 * Keeps the soft keyboard hidden when this activity's window is shown.
	 */
	public static void SoftInputMode(Activity context) {
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 判断是否是手机号码
	 */
	public static boolean isMobileNO(String mobiles) {

		// Needs exactly 11 digits: a 1, then 3, 5 or 8, then 9 more. A number starting 138 passes
		// and one starting 17 fails. String.matches tests the whole string.
		String telRegex = "[1][358]\\d{9}";

		if (TextUtils.isEmpty(mobiles))
			return false;

		else
			return mobiles.matches(telRegex);

	}

	/**
	 * 判断邮箱格式是否正确
	 */
	public static boolean isEmail(String string) {
		// The local part uses letters, digits, underscore, hyphen or dot. The domain is either a
		// bracketed three-number prefix or dotted labels. It must end in 2 to 4 letters or 1 to 3
		// digits.
		String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern regex = Pattern.compile(check);

		// The pattern is compiled on every call, before this empty check.
		if (TextUtils.isEmpty(string))
			return false;
		Matcher matcher = regex.matcher(string);
		return matcher.matches();
	}
}
