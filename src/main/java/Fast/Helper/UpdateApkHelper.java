/*
 * Checks a server XML file for a different app version and, if one exists, downloads and installs
 * the APK. CheckVersion shows a waiting dialog and starts a background thread that fetches and
 * parses the XML into version, url and description. The outcome returns as a message code to a
 * Handler, which hides the dialog and either shows a toast or the upgrade dialog. Confirming
 * starts download, which drives a progress dialog and installs the file on success, or offers a
 * retry with the same URL on failure.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateApkHelper {

	/***
	 * 日志标签
	 */
	private final String TAG = "UpdateApkHelper";

	/**
	 * Message codes sent from the check thread to its Handler.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 服务器端版本信息
	 */
	private UpdataInfo mUpdataInfo;

	/**
	 * 版本信息地址
	 */
	private String mUrlServer;

	/**
	 * 本地版本号
	 */
	private String mLocalVersion;

	/**
	 * 进度条
	 */
	private ProgressDialog mProgress = null;

	/**
	 * 构造函数 
	 * @param context
	 */
	public UpdateApkHelper(Context context) {

		super();
		mContext = context;

		mProgress = new ProgressDialog(mContext);
		// 设置风格为长进度条
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setMessage("更新安装");
	
	}

	/***
	 * 检查升级
	 */
	public void CheckVersion(String urlServer) {
		mUrlServer = urlServer;
		try {
			UtilHelper2.showProgrssDialog(mContext, "正在检查更新");
			mLocalVersion = AppHelper.getVersion(mContext);

			CheckVersionTask cv = new CheckVersionTask();
			// Network work runs off the calling thread; only the Handler touches the UI.
			new Thread(cv).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取新版本
	 * 
	 */
	public class UpdataInfo {
		public String version;
		public String description;
		public String url;
	}

	/***
	 * 检查更新版本事件
	 *
	 */
	private class CheckVersionTask implements Runnable {

		/**
		 * Walks the pull events to the end, storing the text of version, url and description start
		 * tags; other elements are ignored, and a missing one stays null.
		 */
		public UpdataInfo getUpdataInfo(InputStream is) throws Exception {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();

			UpdataInfo info = new UpdataInfo();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("version".equals(parser.getName())) {
						info.version = parser.nextText();
					} else if ("url".equals(parser.getName())) {
						info.url = parser.nextText();
					} else if ("description".equals(parser.getName())) {
						info.description = parser.nextText();
					}
					break;
				}
				type = parser.next();
			}

			return info;
		}

		/**
		 * Created when CheckVersion builds the task, so it is bound to the caller's Looper, and
		 * messages from run are handled on that thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				UtilHelper2.hideProgressDialog();
				switch (msg.what) {
				case UPDATA_NONEED:					
					UtilHelper2.showToast(mContext, "已是最新版本");
					break;
				case UPDATA_CLIENT:
					//对话框通知用户升级程序
					showUpdataDialog();
					break;
				case GET_UNDATAINFO_ERROR:
					//获取更新信息失败
					UtilHelper2.showToast(mContext, "获取服务器更新信息失败");
					break;
				}
			}
		};

		public void run() {
			try {
				URL url = new URL(mUrlServer);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int responseCode = conn.getResponseCode();
				InputStream is = null;
				if (responseCode == 200) {
					// 获取返回的数据，用一个InputStream来存储
					is = conn.getInputStream();
				}
				mUpdataInfo = getUpdataInfo(is);

				// Versions are compared as exact strings, so any difference, not only a higher
				// server version, leads to the upgrade dialog; a missing version element makes
				// equals throw and ends in GET_UNDATAINFO_ERROR.
				Log.d(TAG, mUpdataInfo.version + "," + mLocalVersion);
				// 版本判断
				if (mUpdataInfo.version.equals(mLocalVersion)) {
					Log.i(TAG, "版本号相同");
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
				} else {
					Log.i(TAG, "版本号不相同 ");
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				// Any failure, whether network, parsing or comparison, is reported as an
				// update-info error.
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载失败时，显示重试
	 */
	private void showRetryDialog() {
		/**
		 * 创建一个新的对话框
		 */
		AlertHelper bulid = new AlertHelper(mContext);
		bulid.setTitle("下载失败");
		bulid.setMessage("请检查网络是否已经打开，然后再继续访问！");
		bulid.show(new AlertHelper.OnClickListener() {

			@Override
			public void onClick() {
				// Retries with the URL from the last successful check.
				download(mUpdataInfo.url);
			}

		});
	}

	/**
	 * 显示更新对话框 版本升级
	 */
	private void showUpdataDialog() {

		AlertHelper bulid = new AlertHelper(mContext);
		bulid.setTitle("版本升级");
		bulid.setMessage(mUpdataInfo.description);
		bulid.show(new AlertHelper.OnClickListener() {
			@Override
			public void onClick() {
				download(mUpdataInfo.url);
			}

		});
		
	}

	/***
	 * 自动下载文件
	 * @param url
	 */
	private void download(String url) {
		String dir = AppConfig.get(mContext).getCurrDownLoadDir();
		// The local file name is derived from the URL and saved in the configured download
		// directory.
		String fileName = FileHelper.getUrlToFileName(url);
		
		DownLoadHelper.getInstance().downLoadFile(url, dir, fileName, new DownLoadHelper.DownloadListener() {

			@Override
			public void onStart() {
				mProgress.show();
			}

			@Override
			public void onProcess(int downSize, int fileSize) {
				mProgress.setProgress(downSize);
				mProgress.setMax(fileSize);
			}

			@Override
			public void onSuccess(String filePath) {
				mProgress.hide();
				
				File file = new File(filePath);
				// Installation starts only if the reported file exists; otherwise nothing further
				// happens.
				if(file.exists()) {
					UtilHelper2.showToast(mContext, "安装中");
					MobileHelper.installApk(mContext, file);
				}
			}

			@Override
			public void onFail() {
				mProgress.hide();
				UtilHelper2.showToast(mContext, "更新失败");
				showRetryDialog();
			}

			@Override
			public void onCancel() {
				mProgress.hide();
				UtilHelper2.showToast(mContext, "取消更新");
			}

		});
	}
}
