/*
 * Shares a web page, given as title, summary, target URL and image URL, through the Tencent SDK to
 * a QQ friend or to Qzone. The result goes to one static D3ShareListener, tagged with
 * D3Platform.QQ. Every getInstance call builds a new QQ and a new Tencent object for the app id
 * read from AppConfig. The listener is set on its own and stays in place across those instances.
 * The context given to getInstance must be an Activity, because doShare casts it before calling
 * the SDK.
 */
package Fast.D3.Share;

import Fast.Config.AppConfig;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

// QQ
public class QQ {
	/**
	 * QQ sharer that sends a web page with title, summary and image URL to a QQ friend or to Qzone.
	 */
	private static QQ instance = null;// 单例本类实例化对象
	/**
	 * Static, so the listener survives getInstance replacing the instance.
	 */
	private static D3ShareListener _d3ShareListener = null;// 接口实例对象
	private static D3Platform _d3Platform = D3Platform.QQ;// 第三方的枚举
	private final Context mContext;
	private final Tencent mTencent;

	private QQ(Context context) {
		mContext = context;
		mTencent = Tencent.createInstance(AppConfig.get(context).QQ_APP_ID, context);
	}

	/**
	 * There is no caching: each call constructs a new instance and overwrites the static field, so
	 * two calls never return the same object.
	 */
	public static QQ getInstance(Context context) {
		instance = new QQ(context);
		return instance;
	}

	public void setD3ShareListener(D3ShareListener d3ShareListener) {
		_d3ShareListener = d3ShareListener;
	}

	/**
	 * The arguments go into the Bundle under the SDK's QQShare keys. Any ShareType other than
	 * Qzone, null included, shares to a QQ friend.
	 */
	public void doShare(ShareType shareType, String url, String title, String description, String pic_url) {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic_url);
		// mContext must be an Activity for QQ to be launched.
		if (shareType == ShareType.Qzone) {
			mTencent.shareToQzone((Activity) mContext, params, listener);
		} else {
			mTencent.shareToQQ((Activity) mContext, params, listener);
		}
	}

	/**
	 * One SDK callback serves both share targets. Each branch forwards only when a listener has
	 * been set; otherwise the outcome is dropped.
	 */
	private final IUiListener listener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			if (_d3ShareListener != null)
				_d3ShareListener.onComplete(_d3Platform);
		}

		@Override
		public void onError(UiError e) {
			if (_d3ShareListener != null)
				_d3ShareListener.onError(_d3Platform, e.errorMessage);
		}

		@Override
		public void onCancel() {
			if (_d3ShareListener != null)
				_d3ShareListener.onCancel(_d3Platform);
		}
	};

	// 分享类型
	public enum ShareType {
		QQ,		// QQ好友
		Qzone	// QQ空间
	}
}
