/*
 * Holds the third-party platform keys and the app's storage folders in one object per process,
 * created on first use from any Context. The sign-in and payment classes read its public fields
 * directly, so a value changed on the object reaches every later call. Every folder getter
 * resolves under one root, preferring the app's external files folder and falling back to internal
 * storage.
 */
package Fast.Config;

import Fast.Const.SinaWeiBo;
import Fast.Const.SystemFont;
import Fast.Const.WeiXin;

import android.content.Context;

import java.io.File;

/**
 * 应用配置：第三方平台的键值、系统字体和本地存储目录（每个应用一个实例）
 */
public class AppConfig {
	private static AppConfig instance = null;

	/**
	 * 系统字体（assets中的路径，空为不替换字体）
	 */
	public SystemFont SystemFont = new SystemFont("");
	/**
	 * 新浪微博
	 */
	public SinaWeiBo SinaWeiBo = new SinaWeiBo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_REDIRECT_URL");
	/**
	 * 微信
	 */
	public WeiXin WeiXin = new WeiXin("YOUR_WECHAT_APP_ID");
	/**
	 * 微信登录与微信支付（商户号、API密钥、支付结果通知地址）
	 */
	public String WeiXin_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	public String WeiXin_MCH_ID = "YOUR_WECHAT_MCH_ID";
	public String WeiXin_API_KEY = "YOUR_WECHAT_API_KEY";
	public String WeiXin_NOTIFY_URL = "YOUR_WECHAT_NOTIFY_URL";
	/**
	 * QQ互联
	 */
	public String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * 支付宝（合作者身份、收款账号、商户RSA私钥、支付结果通知地址）
	 */
	public String Alipay_PARTNER = "YOUR_ALIPAY_PARTNER";
	public String Alipay_SELLER = "YOUR_ALIPAY_SELLER";
	public String Alipay_RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE";
	public String Alipay_NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	private final Context mContext;

	private AppConfig(Context context) {
		// The application context is kept, so the singleton holds on to no Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized AppConfig get(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	// 目录不存在时创建
	private String dir(String name) {
		// getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
		// to the internal folder.
		File root = mContext.getExternalFilesDir(null);
		if (root == null) {
			root = mContext.getFilesDir();
		}
		File dir = name.isEmpty() ? root : new File(root, name);
		// mkdirs returns false when the folder already exists; that result is ignored and the path
		// is returned either way.
		dir.mkdirs();
		return dir.getPath();
	}

	public String getCurrAppDir() {
		return dir("");
	}

	public String getCurrDownLoadDir() {
		return dir("download");
	}

	public String getCurrWritePadDir() {
		return dir("writepad");
	}

	public String getCurrImageDir() {
		return dir("image");
	}

	public String getCurrCameraDir() {
		return dir("camera");
	}

	public String getCurrUrlDir() {
		return dir("url");
	}
}
