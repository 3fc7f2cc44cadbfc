/*
 * Sends one HTTP GET or POST per request and reports the outcome to a listener through an Android
 * Handler, optionally keeping a file cache of the response body. A get or post call goes to
 * create, which stores the request in instance fields and passes this Connect to
 * ConnectionManager's push. run then calls doGet or doPost; each tries readCache before using the
 * network. Every outcome is packed by httpSendMessage into a Bundle and delivered to
 * handleMessage, which calls the HttpListener or Http2Listener stored in mListener.
 */
package Fast.Http;

import Fast.Config.AppConfig;
import Fast.Helper.FileHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.URLHelper;
import Fast.Http.HttpParams.HttpParam;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Connect implements Runnable {
	/**
	 * Both timeouts are in milliseconds and are applied to each new client in newHttpClient.
	 */
	private final int CONNECTION_TIMEOUT = 60000;//60秒超时
	private final int SO_TIMEOUT = 60000;

	private static final String TAG = "Connect";
	private static final int GET = 0;
	private static final int POST = 1;
	private final String mCHARSET = "utf-8";// 设置编码格式 可以指定编码

	private Context mContext;
	private String mUrl;
	private HttpParams mParams;
	/**
	 * Declared as Object because it holds either an HttpListener or an Http2Listener;
	 * handleMessage picks the callback set with instanceof.
	 */
	private Object mListener; //监听句柄
	private boolean isCache = false;//是否缓存URL
	
	private int mMethod;
	private File mCacheFile;
	
	/**
	 * Takes effect only if called before get or post, because newCacheFile checks the flag inside
	 * create.
	 */
	public void setCache(boolean cache){
		isCache = cache;
	}

	public enum HttpState {
		SUCCEED, FAIL, ERROR, PROGRESS 
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this Connect, so
	 * listener callbacks run on that thread rather than on the one executing run.
	 */
	private final Handler mHandler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DID_SUCCEED:
				// The listener travels in msg.obj, set by httpSendMessage, so the check is on the
				// delivered object and not on the field.
				if(msg.obj instanceof HttpListener){
					HttpListener h = (HttpListener)msg.obj;
					Bundle data = msg.getData();
					if (h !=null) { 
						if (data !=null){
							HttpState httpCode = (HttpState)data.getSerializable(BUNDLE_KEY_HTTPSTATE);
							int statusCode = data.getInt(BUNDLE_KEY_STATUSCODE);
							String result = data.getString(BUNDLE_KEY_RESULT);
							String method = data.getString(BUNDLE_KEY_METHOD);
							
							// Logging happens only for final states; PROGRESS updates are not
							// logged.
							switch (httpCode) {
							case SUCCEED:
							case FAIL: 
							case ERROR:
								Log.i(TAG, solidLogBanner+method + " = ["+ mUrl + "] statusCode = " + statusCode+" Result = " + result );
								break;
							default:
							}
							
							switch (httpCode) {
							case SUCCEED:
								h.success(result);
								break;
							case FAIL:
							case ERROR:
								h.fail(statusCode, result);
								break;
							case PROGRESS:
								// A progress result is expected as "written#total", for example
								// "512#2048" becomes progress(512, 2048).
								String[] arr = result.split("#");
								int bytesWritten = Integer.parseInt(arr[0]);
								int bytesTotalSize = Integer.parseInt(arr[1]);
									
								h.progress(bytesWritten, bytesTotalSize);
								break;
							default:
							}
						}	
						// finish is called after every delivered message, whatever its state, even
						// when the Bundle is missing.
						h.finish();
					}
				}
				
				if(msg.obj instanceof Http2Listener){
					Http2Listener h = (Http2Listener)msg.obj;
					Bundle data = msg.getData();
					
					if (h !=null) {
						if (data !=null){
							HttpState httpCode = (HttpState)data.getSerializable(BUNDLE_KEY_HTTPSTATE);
							int statusCode = data.getInt(BUNDLE_KEY_STATUSCODE);
							String result = data.getString(BUNDLE_KEY_RESULT);
							String method = data.getString(BUNDLE_KEY_METHOD);
							
							switch (httpCode) {
							case SUCCEED:
							case FAIL: 
							case ERROR:
								// mIndex and mUrl are read when the message is handled, not when
								// it was sent, so they show whatever create last stored.
								Log.i(TAG, solidLogBanner+method + " = [" + mIndex +"][" + mUrl + "] statusCode = " + statusCode+" Result = " + result );
								break;
							default:
							}
							
							switch (httpCode) {
							case SUCCEED:
								h.success(mIndex,result);
								break;
							case FAIL:
							case ERROR:
								h.fail(mIndex,statusCode, result);
								break;
							case PROGRESS:
								String[] arr = result.split("#");
								int bytesWritten = Integer.parseInt(arr[0]);
								int bytesTotalSize = Integer.parseInt(arr[1]);
									
								h.progress(mIndex,bytesWritten, bytesTotalSize);
								break;
							default:
							}
						}	
						h.finish(mIndex);
					}
				}
					
				break;
			case DID_START:
				break;
			case DID_ERROR:
				break;
			default:
				break;
			}
		}
	};
	
	static private String solidLogBanner = " ■ ■ ■ ■ ■ ■ ";
	static private String hollowLogBanner = " □ □ □ □ □ □ ";


	/**
	 * The cache file stays null until a request is created with caching enabled.
	 */
	public Connect(Context ctx) {
		mContext = ctx;
		mCacheFile = null;
		isCache = false;
	}
	
	/**
	 * The cache file name is derived from the URL passed to create, before the redirect is applied
	 * to mUrl.
	 */
	private void newCacheFile(String url){
		if (isCache) {
			//新的文件名
			String newFilename = FileHelper.getUrlToTempFileName(url);
			File tempdir = FileHelper.MkDirs(AppConfig.get(mContext).getCurrUrlDir());
			mCacheFile = new File(tempdir,newFilename);
		}
	}

	/**
	 * Stays 0 for calls without an index; with an HttpListener it appears only in log lines.
	 */
	private int mIndex = 0;
	
	private void create(int index,int method,String url, HttpParams params,
			Object _listener) {
		
		mIndex = index;
		mMethod = method;
		new_url(url);
		mParams = params;
		mListener= _listener;
		newCacheFile(url);
		// All request fields must be set before this hand-off, since run reads them.
		ConnectionManager.getInstance().push(this);
	}

	private void new_url(String url) {
		mUrl = URLHelper.redirect(url);
	}

	/**
	 * get request
	 * 
	 * @param url
	 * @param h
	 */
	public void get(String url, HttpListener h) {
		create(0,GET,url, null, h);
	}
	public void get(String url, HttpParams params, HttpListener h) {
		create(0,GET,url, params, h);
	}
	/**
	 * The only entry point taking an Http2Listener, whose callbacks receive the index back.
	 */
	public void get(int index,String url, Http2Listener h) {
		create(index,GET,url, null, h);
	}

	/**
	 * post by text or file
	 * 
	 * @param url
	 * @param params
	 *            text or file
	 * @param h
	 */
	public void post(String url, HttpParams params, HttpListener h) {
		create(0,POST,url, params, h);
	}
	public void post(int index,String url, HttpParams params, HttpListener h) {
		create(index,POST,url, params, h);
	}

	@Override
	public void run() {

		try {
			switch (mMethod) {
			case GET:
				doGet();
				break;
			case POST:
				doPost();
				break;
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			httpSendMessage(HttpState.ERROR, CODE_ERROR, "SOS", e.toString());
		}
		// Reached after the attempt whether it completed normally or an Exception was caught.
		ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * A fresh client is built for every request, each with the 60 second connect and socket
	 * timeouts.
	 */
	public HttpClient newHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		HttpClient ht = new DefaultHttpClient(httpParameters);

		return ht;
	}

	private void doGet() throws ClientProtocolException, IOException {
		String method = "";
		// An empty string means no usable cache, so an empty cached body also falls through to the
		// network.
		String result = readCache();
		if(!result.isEmpty()) {
			method = "GET本地";
			Log.i(TAG, hollowLogBanner+ method + " = [" + mIndex + "][" + mUrl + "]");
			// A cache hit reports CODE_GOOD as its status code instead of an HTTP status.
			httpSendMessage(HttpState.SUCCEED, CODE_GOOD, "GET-URLCache", result);
		}else{
			method = "GET网络";
			Log.i(TAG, hollowLogBanner+ method + " = [" + mIndex + "][" + mUrl + "]");
			HttpGet http = new HttpGet(mUrl);
			//ADDHEAD
			if(mParams != null && mParams.toHeads().size()>0){
				// Headers come from the optional params; a GET without params is sent with no
				// extra headers.
				for (HttpParam entry : mParams.toHeads()) {
					http.addHeader(entry.Key, entry.Value.toString());
				}
			}
			
			HttpClient ht = newHttpClient();
			HttpResponse rp = ht.execute(http);
			int statusCode = rp.getStatusLine().getStatusCode();
			// The body is read as UTF-8 for every status, so a failed request still passes the
			// server's text to fail.
			result = EntityUtils.toString(rp.getEntity(), mCHARSET);
			// Only a 200 response is written to the cache; any other status, including other 2xx
			// codes, is reported as FAIL.
			if (statusCode == 200) {
				writeCache(result);
				httpSendMessage(HttpState.SUCCEED, statusCode, method, result);
			} else {
				httpSendMessage(HttpState.FAIL, statusCode, method, result);
			}
		}
			
	}

	/**
	 * Unlike doGet, mParams is dereferenced without a null check, so a POST needs params.
	 */
	private void doPost() throws ClientProtocolException, IOException {
		String method = "";
		String result = readCache();
		if(!result.isEmpty()) {
			method = "POST本地";	
			Log.i(TAG, hollowLogBanner+ method + " = [" + mIndex + "][" + mUrl + "]");
			httpSendMessage(HttpState.SUCCEED, CODE_GOOD, method, result);
		}else{
			// The presence of any file parameter decides between a URL-encoded form and a
			// multipart body.
			if(mParams.toFiles().size() == 0){
				method = "POST网络";
			}else{
				method = "POST网络文件";
			}

			Log.i(TAG, hollowLogBanner+ method + " = [" + mIndex + "][" + mUrl + "]");
			HttpPost http = new HttpPost(mUrl);
			//Head
			if(mParams.toHeads().size()>0){
				for (HttpParam entry : mParams.toHeads()) {
					http.addHeader(entry.Key, entry.Value.toString());
				}
			}
			
			if(mParams.toFiles().size() == 0){
				List<NameValuePair> par = new ArrayList<NameValuePair>();
				for (HttpParam entry : mParams.toTexts()) {
					par.add(new BasicNameValuePair(entry.Key, entry
							.Value.toString()));
				}
				http.setEntity(new UrlEncodedFormEntity(par, mCHARSET));
			}else{
				MultipartEntity mpEntity = new MultipartEntity();
				//文本解析
				for (HttpParam entry : mParams.toTexts()) {
					// Text parts are encoded as UTF-8 inside the multipart body.
					StringBody par = new StringBody(entry.Value.toString(), java.nio.charset.Charset.forName(mCHARSET));
					mpEntity.addPart(entry.Key, par);
				}
				//文件解析
				for (HttpParam entry : mParams.toFiles()) {
					// File parameters must hold java.io.File values, or the cast throws and run
					// reports ERROR.
					FileBody file = new FileBody((File) entry.Value);
					mpEntity.addPart(entry.Key, file);
				}
				
				http.setEntity(mpEntity);
			}
			
			HttpClient ht = newHttpClient();
			HttpResponse rp = ht.execute(http);
			int statusCode = rp.getStatusLine().getStatusCode();
			result = EntityUtils.toString(rp.getEntity(), mCHARSET);
			if (statusCode == 200) {
				writeCache(result);
				httpSendMessage(HttpState.SUCCEED, statusCode, method, result);
			} else {
				httpSendMessage(HttpState.FAIL, statusCode, method, result);
			}
		}
			
	}


	// 返回消息常量
	private static final int DID_START = 0;
	private static final int DID_ERROR = 1;
	/**
	 * The only message code httpSendMessage sends; success, failure and error are distinguished by
	 * the HttpState in the Bundle.
	 */
	private static final int DID_SUCCEED = 2;

	// 向Handler发送消息************************************************************************************
	// 返回代码
	private static final int CODE_GOOD = 0;
	/**
	 * Used as the status code for caught exceptions, so listeners can tell it apart from any HTTP
	 * status.
	 */
	private static final int CODE_ERROR = -1;
	

	// key
	private static final String BUNDLE_KEY_HTTPSTATE = "httpCode";
	/**
	 * These keys are shared by httpSendMessage when writing the Bundle and handleMessage when
	 * reading it.
	 */
	private static final String BUNDLE_KEY_STATUSCODE = "statusCode";
	private static final String BUNDLE_KEY_RESULT = "result";
	private static final String BUNDLE_KEY_METHOD = "method";

	private void httpSendMessage(HttpState httpCode, int statusCode,
			String method, String result) {
		// Message.obtain reuses a pooled Message and sets the handler target, what code and
		// listener in one call.
		Message msg = Message.obtain(mHandler, DID_SUCCEED, mListener);
		Bundle data = new Bundle();

		data.putSerializable(BUNDLE_KEY_HTTPSTATE, httpCode);
		data.putInt(BUNDLE_KEY_STATUSCODE, statusCode);
		data.putString(BUNDLE_KEY_RESULT, result);
		data.putString(BUNDLE_KEY_METHOD, method);

		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
	private String readCache(){
		String result = ""; 
		if (mCacheFile!=null&&mCacheFile.exists()) {
			if (mCacheFile!=null&&mCacheFile.exists()) {
				// The file's last-modified time serves as the cache age.
				long millisec = mCacheFile.lastModified();
				Date dt_file_create = new Date(millisec);
				Date dt_now = new Date();
				//缓存超过1分钟且有网络时不读缓存
				if(Math.abs(dt_now.getTime()-dt_file_create.getTime())/(1000*60) > 1
						&&NetworkHelper.isNetworkConnected(mContext)){
					
				}else{
					// The age is compared in whole minutes after integer division, so the cache is
					// skipped only from two minutes on while online: 119 s gives 1 and is read,
					// 120 s gives 2 and is skipped. Without a network the file is read at any age;
					// Math.abs also treats a future timestamp by its distance.
					result = FileHelper.readFile(mCacheFile);
				}
				
			}
		}
		return result;
	}
	/**
	 * Writes only when create chose a cache file, so responses to uncached requests are never
	 * stored.
	 */
	private void writeCache(String result){
		// The cache file is created on the first write and overwritten after.
		if (mCacheFile!=null) {
			if (mCacheFile!=null) {
				FileHelper.writeFile(mCacheFile, result);
			}
		}
	}

	/***
	 * 单一接口
	 */
	public interface HttpListener {
		// success
		void success(String result);

		// fail
		void fail(int code, String msg);

		// progress
		void progress(int cur, int total);

		// finish
		void finish();
	}
	
	/**
	 * Same callbacks as HttpListener, each carrying the index given to get, so one listener can
	 * serve several requests.
	 */
	public interface Http2Listener {
		// success
		void success(int index,String result);

		// fail
		void fail(int index,int code, String msg);

		// progress
		void progress(int index,int cur, int total);

		// finish
		void finish(int index);
	}

	
}
