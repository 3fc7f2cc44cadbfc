/*
 * Pays with Alipay. The setters fill one order, and submit turns it into a quoted key=value
 * string, appends its RSA signature and runs PayTask on a new thread. The status from Alipay's
 * reply is posted back to the main thread as exactly one listener call. Call the setters before
 * submit, which snapshots the order number for the callbacks.
 */
package Fast.D3.Payment.Alipay;

import Fast.Config.AppConfig;
import Fast.D3.Payment.D3PayListener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

// 支付宝支付
public class Pay {
	/**
	 * Builds the order from the keys in AppConfig, signs it (RSA) and hands it to Alipay off the
	 * UI thread. The answer's resultStatus picks the listener callback on the UI thread:
	 * 9000 paid, 6001 cancelled, 6002 network error, anything else failed.
	 */
	private final Context mContext;
	private String mSubject = "";
	private String mBody = "";
	private String mOrderNo = "";
	private double mTotalFee = 0;

	public Pay(Context context) {
		mContext = context;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public void setOrderNo(String orderNo) {
		mOrderNo = orderNo;
	}

	/** 金额（元） */
	public void setTotalFee(double totalFee) {
		mTotalFee = totalFee;
	}

	public void submit(final D3PayListener d3PayListener) {
		AppConfig config = AppConfig.get(mContext);
		// Every value sits in double quotes and the field order is fixed, because the signature
		// covers exactly this text. total_fee uses two decimals in Locale.US, so 12.5 becomes
		// 12.50 and never 12,50.
		String orderInfo = "partner=\"" + config.Alipay_PARTNER + "\"&seller_id=\"" + config.Alipay_SELLER
				+ "\"&out_trade_no=\"" + mOrderNo + "\"&subject=\"" + mSubject + "\"&body=\"" + mBody
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", mTotalFee) + "\"&notify_url=\""
				+ config.Alipay_NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		// sign and sign_type are appended after signing, so they are not part of the signed text.
		final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo, config.Alipay_RSA_PRIVATE) + "\"&sign_type=\"RSA\"";
		// Copied so a later setOrderNo can't change which order the callbacks report.
		final String orderNo = mOrderNo;
		// Results are posted to the main looper so listeners can touch views.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until Alipay answers.
				String result = new PayTask((Activity) mContext).pay(payInfo, true);
				// A missing resultStatus yields an empty string, which falls through to onPayFail.
				final String status = getValue(result, "resultStatus");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(status)) {
							d3PayListener.onPaySuccess(orderNo);
						} else if ("6001".equals(status)) {
							d3PayListener.onPayCancel(orderNo);
						} else if ("6002".equals(status)) {
							d3PayListener.onPayError(orderNo);
						} else {
							d3PayListener.onPayFail(orderNo);
						}
					}
				});
			}
		}).start();
	}

	// 从 key={value};key={value} 形式的结果中取值
	private static String getValue(String result, String key) {
		for (String item : result.split(";")) {
			// Example: for resultStatus={9000};memo={} with key resultStatus, the first item
			// matches and the text between its braces, 9000, is returned.
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		return "";
	}

	/** The URL-encoded RSA signature; empty when the key can't sign, and Alipay then refuses the order. */
	private static String sign(String content, String privateKey) {
		try {
			// The key is Base64 PKCS#8 text. The UTF-8 bytes are signed with SHA1withRSA, and the
			// result is Base64-encoded without line breaks, then URL-encoded to fit inside the
			// quoted sign field.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
