/*
 * Pays with WeChat in two stages. submit builds and signs a unified order and posts it from a
 * background thread. Back on the main thread, it signs and sends a PayReq holding the returned
 * prepay id. WeChat's final answer reaches the static onResp, which maps the error code to one
 * listener call. submit sets the static listener and order number before anything else, so a
 * result is reported with the order number of the latest submit.
 */
package Fast.D3.Payment.WXpay;

import Fast.Config.AppConfig;
import Fast.D3.Payment.D3PayListener;
import Fast.Helper.URLHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

// 微信支付
public class Pay {
	/**
	 * Places the order with WeChat Pay (unified order, signed with the API key from AppConfig),
	 * then sends the prepaid order to WeChat. WeChat's answer comes back through
	 * WXPayEntryActivity to onResp, on another instance, so the listener and order number are
	 * static.
	 */
	private static final String UNIFIED_ORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	private static D3PayListener _d3PayListener = null;// 接口实例对象
	private static String _orderNo = "";
	private final Context mContext;
	private final IWXAPI wxApi;
	private String mBody = "";
	private String mOrderNo = "";
	private double mTotalFee = 0;

	public Pay(Context context) {
		mContext = context;
		wxApi = WXAPIFactory.createWXAPI(context, AppConfig.get(context).WeiXin.getApp_ID());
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
		_d3PayListener = d3PayListener;
		_orderNo = mOrderNo;
		final AppConfig config = AppConfig.get(mContext);
		final String appId = config.WeiXin.getApp_ID();
		// registerApp runs before every payment so the WeChat client knows this app id.
		wxApi.registerApp(appId);
		if (!wxApi.isWXAppInstalled()) {
			// Without the client the payment fails at once through onPayError, and no order is
			// placed.
			d3PayListener.onPayError(mOrderNo);
			return;
		}
		// A TreeMap keeps the parameters sorted by name, which the signature needs; the XML body
		// follows the same order.
		final Map<String, String> order = new TreeMap<String, String>();
		order.put("appid", appId);
		order.put("mch_id", config.WeiXin_MCH_ID);
		order.put("nonce_str", nonce());
		order.put("body", mBody);
		order.put("out_trade_no", mOrderNo);
		// The amount goes in fen, so yuan are multiplied by 100 and rounded. For 0.29, the double
		// product is 28.999999999999996, and rounding gives 29 where a cast would give 28.
		order.put("total_fee", String.valueOf(Math.round(mTotalFee * 100)));// 分
		order.put("spbill_create_ip", "127.0.0.1");
		order.put("notify_url", config.WeiXin_NOTIFY_URL);
		order.put("trade_type", "APP");
		// sign is added last, so it covers every other field but not itself.
		order.put("sign", sign(order, config.WeiXin_API_KEY));
		final String orderNo = mOrderNo;
		final Handler handler = new Handler(Looper.getMainLooper());
		// unifiedOrder does blocking network I/O, so it runs off the main thread and its result is
		// posted back to the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String prepayId = unifiedOrder(order);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null here covers a non-200 reply, a missing prepay_id and any
						// exception alike.
						if (prepayId == null) {// 下单失败
							d3PayListener.onPayError(orderNo);
							return;
						}
						PayReq req = new PayReq();
						req.appId = appId;
						req.partnerId = config.WeiXin_MCH_ID;
						req.prepayId = prepayId;
						req.packageValue = "Sign=WXPay";
						// A fresh nonce and a timestamp in seconds go into this second signature.
						req.nonceStr = nonce();
						req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
						// The second signature uses names without underscores, such as partnerid
						// and noncestr, rather than the PayReq field names; the TreeMap sorts them
						// by name again.
						Map<String, String> p = new TreeMap<String, String>();
						p.put("appid", req.appId);
						p.put("partnerid", req.partnerId);
						p.put("prepayid", req.prepayId);
						p.put("package", req.packageValue);
						p.put("noncestr", req.nonceStr);
						p.put("timestamp", req.timeStamp);
						req.sign = sign(p, config.WeiXin_API_KEY);
						wxApi.sendReq(req);
					}
				});
			}
		}).start();
	}

	/** WeChat's answer to the payment, handed on by WXPayEntryActivity. */
	public static void onResp(BaseResp resp) {
		// Other answer types, such as sign-in replies, are ignored, as is any answer when no
		// payment was submitted in this process.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || _d3PayListener == null) {
			return;
		}
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 支付成功
				_d3PayListener.onPaySuccess(_orderNo);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消支付
				_d3PayListener.onPayCancel(_orderNo);
				break;
			default:// 支付失败
				_d3PayListener.onPayFail(_orderNo);
				break;
		}
	}

	/** Posts the order as XML; the prepay_id of the answer, or null when there is none. */
	private static String unifiedOrder(Map<String, String> order) {
		// Each value is wrapped in CDATA, so characters such as < or & in the body don't break the
		// XML.
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : order.entrySet()) {
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
		}
		xml.append("</xml>");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(URLHelper.redirect(UNIFIED_ORDER)).openConnection();
			// 30-second connect and read limits keep the worker thread from waiting without end.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(xml.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is treated as having no prepay id.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String prepayId = null;
			// The whole reply is walked and the text of a prepay_id tag is kept; a reply without
			// that tag leaves null.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "prepay_id".equals(parser.getName())) {
					prepayId = parser.nextText();
				}
			}
			in.close();
			// An empty prepay_id is turned into null, so the caller has a single failure test.
			return prepayId == null || prepayId.isEmpty() ? null : prepayId;
		} catch (Exception e) {
			return null;
		}
	}

	// 按参数名排序拼接，加上API密钥后取MD5（大写）
	private static String sign(Map<String, String> params, String key) {
		// Example: {a=1, b=2} with key K gives the text a=1&b=2&key=K, whose MD5 is written out as
		// upper-case hex.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(key);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// %02X keeps leading zeros, so byte 0x0A becomes 0A and the 16-byte digest always
				// gives 32 characters.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static String nonce() {
		// A random UUID without its dashes gives 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
