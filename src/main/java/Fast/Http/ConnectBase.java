/*
 * Runs one HTTP GET or POST per instance on behalf of an HttpListener. get() or post() calls
 * create(), which records the method, redirected URL, parameters and listener, builds a cache file
 * when caching is on, then hands the object to ConnectionManager. run() dispatches to GET() or
 * POST(), and each outcome goes through httpSendMessage as a Bundle on mHandler, whose
 * handleMessage calls success, fail, progress and finish on the listener. setCache(true) must come
 * before get()/post(), because the cache file is only chosen inside create().
 */
package Fast.Http;

import Fast.Config.AppConfig;
import Fast.Helper.FileHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.URLHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

// Http基类，实现了POST，GET 提交
// 可以上传文件，回传进度，以及并发处理
public class ConnectBase implements Runnable {

    /**
     * Used for the cache directory from AppConfig and for the network check in readCache().
     */
    private Context mContext;
    private final static String TAG = "ConnectBaseV1";
    private final static int GET = 0x00;
    private final static int POST = 0x01;
    private final static int PUT = 0x02;
    private final static int DELETE = 0x03;

    private final static int DID_START = 0;
    private final static int DID_ERROR = 1;
    private final static int DID_SUCCEED = 2;

    /**
     * Outcome kinds carried as "httpCode": ERROR is an exception (status CODE_ERROR), FAIL a
     * status outside 200-399, SUCCEED a response or cache hit, PROGRESS one uploaded chunk.
     */
    private final static int HTTP_ERROR = 1;
    private final static int HTTP_FAIL = 2;
    private final static int HTTP_SUCCEED = 3;
    private final static int HTTP_PROGRESS = 4;


    /**
     * Status codes that are not HTTP statuses: CODE_ERROR goes with exceptions and CODE_GOOD with
     * cache hits.
     */
    private static final int CODE_ERROR = -1;
    private static final int CODE_GOOD = 0;

    private int mMethod;
    /**
     * Stays null unless caching was on at create time; readCache() and writeCache() do nothing
     * while it is null.
     */
    private File mCacheFile;
    private HttpParams mParams;
    private String mUrl;
    /**
     * Typed as Object, but the handler only calls it back when it is an HttpListener.
     */
    private Object listener;
    private boolean isCache = false;
    private static String solidBlocks = " ■ ■ ■ ■ ■ ■ ";
    private static String hollowBlocks = " □ □ □ □ □ □ ";

    public ConnectBase(Context context) {
        mContext = context;
        mCacheFile = null;
        isCache = false;
    }

    /**
     * Only affects requests started after this call, since newCacheFile() reads the flag inside
     * create().
     */
    public void setCache(boolean cacheable) {
        this.isCache = cacheable;
    }

    /**
     * Names the file from the URL as given, before redirection, so the same URL maps to the same
     * cache file each time.
     */
    private void newCacheFile(String _url) {
        if (isCache) {
            String name = FileHelper.getUrlToTempFileName(_url);
            File httpCache_dir = FileHelper.MkDirs(AppConfig.get(mContext).getCurrUrlDir());
            mCacheFile = new File(httpCache_dir, name);
        }
    }

    /**
     * Fields are all set before push(), so they are ready whenever run() reads them.
     */
    private void create(int _method, String _url, HttpParams _params, Object _listener) {
        mMethod = _method;
        new_url(_url);
        mParams = _params;
        listener = _listener;
        newCacheFile(_url);
        ConnectionManager.getInstance().push(this);
    }

    private void new_url(String _url) {
        mUrl = URLHelper.redirect(_url);
    }

    public void get(String _url, HttpListener _listener) {
        create(GET, _url, null, _listener);
    }

    public void post(String _url, HttpParams _params, HttpListener _listener) {
        create(POST, _url, _params, _listener);
    }

    /**
     * The switch handles only GET and POST. Any exception escaping them, such as a null mParams in
     * POST(), is reported as HTTP_ERROR with method "SOS".
     */
    @Override
    public void run() {
        try {
            switch (mMethod) {
                case GET:
                    GET();
                    break;
                case POST:
                    POST();
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            httpSendMessage(HTTP_ERROR, CODE_ERROR, "SOS", e.toString());
        }
        // Reached after both success and exception, so ConnectionManager is told of completion
        // once per run.
        ConnectionManager.getInstance().didComplete(this);
    }


    /**
     * Uses a 6 s connect and 8 s read timeout; a non-empty cache result short-circuits the network
     * call.
     */
    private void GET() {
        String Method = "";
        final int CONNECT_TIME = 6000;//连接超时时间
        final int READ_TIME = 8000;// 读数据超时时间
        String result = readCache();
        // An empty cached file counts as a miss, because readCache() returns "" both for no file
        // and for empty content.
        if (!result.isEmpty()) {
            Method = "GET-URLCache";
            Log.i(TAG, hollowBlocks + Method + " = [" + mUrl + "]");
            httpSendMessage(HTTP_SUCCEED, CODE_GOOD, Method, result);
        } else {
            Method = "GET-URL";
            Log.i(TAG, hollowBlocks + Method + " = [" + mUrl + "]");
            try {
                final String CHARSET = "utf-8";
                // The redirected URL is encoded with UTF-8 before the URL object is built.
                String tmp_url = URLHelper.Encode(mUrl, CHARSET);
                URL uri = new URL(tmp_url);
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                conn.setReadTimeout(READ_TIME);
                conn.setConnectTimeout(CONNECT_TIME);
                conn.setRequestMethod("GET");
                int statusCode = conn.getResponseCode();// 这是服务器内部错误判断，


                //100-199：用于指定客户端应相应的某些动作。
                //200-299：用于表示请求成功。
                //300-399：用于已经移动的文件并且常被包含在定位头信息中指定新的地址信息。
                //400-499：用于指出客户端的错误。
                //500-599：用于支持服务器错误。

                final StringBuffer buffer_all = new StringBuffer();
                // For 4xx/5xx statuses, getInputStream throws. The catch then leaves the body
                // empty, so fail() receives the status code with "". A body that fails to read on
                // any other status is an error. readLine also strips line breaks, so lines are
                // joined with no separator.
                try {
                    InputStream inStream = conn.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(inStream, CHARSET));
                    String temp_string;
                    while ((temp_string = in.readLine()) != null) {
                        buffer_all.append(temp_string);
                    }
                    in.close();
                } catch (Exception e) {
                    if (statusCode < 400) throw e;
                }
                conn.disconnect();

                // Statuses 200-399 succeed and their body is cached; anything else, including 1xx,
                // goes to fail() with the status code.
                if (statusCode > 199 && statusCode < 400) {
                    writeCache(buffer_all.toString());
                    httpSendMessage(HTTP_SUCCEED, statusCode, Method, buffer_all.toString());
                } else {
                    httpSendMessage(HTTP_FAIL, statusCode, Method, buffer_all.toString());
                }
            } catch (Exception e) {
                httpSendMessage(HTTP_ERROR, CODE_ERROR, Method, e.toString());
            }
        }

    }

    /**
     * Same shape as GET(), with 30 s timeouts and a body built from mParams, which must not be
     * null.
     */
    private void POST() {
        String Method = "";
        final int CONNECT_TIME = 30 * 1000;//连接超时时间
        final int READ_TIME = 30 * 1000;// 读数据超时时间
        String result = readCache();
        if (!result.isEmpty()) {
            Method = "POST-URLCache";
            Log.i(TAG, hollowBlocks + Method + " = [" + mUrl + "]");
            httpSendMessage(HTTP_SUCCEED, CODE_GOOD, Method, result);
        } else {
            // With no files the body is url-encoded; with at least one file it is multipart, and
            // the log label says which.
            if (mParams.toFiles().size() == 0) {
                Method = "POST-URL-From";
            } else {
                Method = "POST-URL-From-Data";
            }
            Log.i(TAG, hollowBlocks + Method + " = [" + mUrl + "]");
            try {
                // 声明上传需要的变量
                final String CHARSET = "utf-8";//设置编码
                String tmp_url = URLHelper.Encode(mUrl, CHARSET);
                URL uri = new URL(tmp_url);
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                conn.setReadTimeout(READ_TIME);
                conn.setConnectTimeout(CONNECT_TIME);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Charsert", CHARSET);
                conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                if (mParams.toFiles().size() == 0) {
                    //声明POST请求体
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    StringBuilder data = new StringBuilder();
                    // index counts entries so "&" goes between pairs but not after the last: a=1,
                    // b=2 gives "a=1&b=2". Values are encoded, keys are sent as they are.
                    int index = 1;
                    for (HttpParams.HttpParam p : mParams.toTexts()) {
                        data.append(p.Key).append("=").append(URLHelper.Encode(p.Value.toString(), CHARSET));
                        if (index < mParams.toTexts().size()) {
                            data.append("&");
                        }
                        index++;
                    }
                    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                    outStream.write(data.toString().getBytes());
                    outStream.flush();
                    outStream.close();
                } else {
                    // A random UUID serves as the multipart boundary, so it is unlikely to appear
                    // inside any part.
                    final String BOUNDARY = UUID.randomUUID().toString();
                    final String PREFIX = "--";
                    final String LINEND = "\r\n";
                    conn.setRequestProperty("connection", "keep-alive");// 维持长连接
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    StringBuilder sb = new StringBuilder();
                    // Each text field becomes one part: boundary line, disposition with its name,
                    // text/plain headers, blank line, then the value.
                    for (HttpParams.HttpParam param : mParams.toTexts()) {
                        sb.append(PREFIX);
                        sb.append(BOUNDARY);
                        sb.append(LINEND);
                        sb.append("Content-Disposition: form-data; name=\"" + param.Key + "\"" + LINEND);
                        sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                        sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
                        sb.append(LINEND);
                        sb.append(param.Value);
                        sb.append(LINEND);
                    }
                    DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                    outStream.write(sb.toString().getBytes());
                    // Files are streamed after all text parts; a file that no longer exists at
                    // send time is skipped without a part.
                    for (HttpParams.HttpParam param : mParams.toFiles()) {
                        File file = (File) param.Value;
                        if (file.exists()) {
                            sb = new StringBuilder();
                            sb.append(PREFIX);
                            sb.append(BOUNDARY);
                            sb.append(LINEND);
                            sb.append("Content-Disposition: form-data; name=\"" + param.Key + "\"; filename=\"" + file.getName() + "\"" + LINEND);
                            sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
                            sb.append(LINEND);
                            outStream.write(sb.toString().getBytes());
                            InputStream is = new FileInputStream(file);
                            byte[] buffer = new byte[1024];
                            int len;
                            int written = 0;
                            // Each chunk reports the file's bytes written so far and its size. A
                            // 2500-byte file reports 1024#2500, 2048#2500, then 2500#2500.
                            try {
                                while ((len = is.read(buffer)) != -1) {
                                    String bytesWritten = String.valueOf(written += len);
                                    String totalSize = file.length() + "";
                                    outStream.write(buffer, 0, len);
                                    httpSendMessage(HTTP_PROGRESS, 0, "POST", bytesWritten + "#" + totalSize);
                                }
                            } finally {
                                is.close();
                            }
                            outStream.write(LINEND.getBytes());
                        }
                    }
                    // The closing delimiter is the boundary with "--" on both sides, ending the
                    // multipart body.
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                    outStream.write(end_data);
                    outStream.flush();
                    outStream.close();
                }
                // Status handling matches GET(): the body is read, a read error below 400 is
                // rethrown, and 200-399 is cached and passed to success.
                int statusCode = conn.getResponseCode();
                final StringBuffer buffer_all = new StringBuffer();
                try {
                    InputStream inStream = conn.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(inStream, CHARSET));
                    String temp_string;
                    while ((temp_string = in.readLine()) != null) {
                        buffer_all.append(temp_string);
                    }
                    in.close();
                } catch (Exception e) {
                    if (statusCode < 400) throw e;
                }
                conn.disconnect();
                if (statusCode > 199 && statusCode < 400) {
                    writeCache(buffer_all.toString());
                    httpSendMessage(HTTP_SUCCEED, statusCode, Method, buffer_all.toString());
                } else {
                    httpSendMessage(HTTP_FAIL, statusCode, Method, buffer_all.toString());
                }
            } catch (Exception e) {
                httpSendMessage(HTTP_ERROR, CODE_ERROR, Method, e.toString());
            }
        }
    }

    //使用Handel发送消息
    private void httpSendMessage(int code, int statusCode, String method, String result) {
        // Every message uses what = DID_SUCCEED with the listener as obj; the real outcome travels
        // in the Bundle's "httpCode", so the handler branches on that, not on what.
        Message msg = Message.obtain(mHandler, DID_SUCCEED, listener);
        Bundle data = new Bundle();
        data.putInt("httpCode", code);
        data.putInt("statusCode", statusCode);
        data.putString("result", result);
        data.putString("method", method);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }


    /**
     * Returns the cached body when the file is at most one whole minute old or the device is
     * offline; otherwise returns "".
     */
    private String readCache() {
        String result = "";
        if (mCacheFile != null && mCacheFile.exists()) {
            if (mCacheFile != null && mCacheFile.exists()) {
                long fr = mCacheFile.lastModified();       //获取文件最后一次修改时间
                Date d1 = new Date();             //系统当前时间
                Date d2 = new Date(fr);
                // Integer division rounds down, so a file 119 s old gives minutes = 1 and is still
                // used, while 120 s gives 2 and is not.
                long minutes = Math.abs(d1.getTime() - d2.getTime()) / (60 * 1000);
                if (minutes <= 1 || !NetworkHelper.isNetworkConnected(mContext)) {
                    result = FileHelper.readFile(mCacheFile);
                }
            }
        }
        return result;
    }

    /**
     * Writes on every successful network response, but only for requests where caching set
     * mCacheFile.
     */
    private void writeCache(String str) {
        if (mCacheFile != null) {
            if (mCacheFile != null) {
                FileHelper.writeFile(mCacheFile, str);
            }
        }
    }


    /**
     * Runs the listener callbacks from messages posted by the worker thread in run().
     */
    private final Handler mHandler = new Handler() {
        //重写handleMessage()方法

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case DID_SUCCEED:
                    if (msg.obj instanceof HttpListener) {
                        final HttpListener listener = ((HttpListener) msg.obj);
                        final Bundle data = msg.getData();
                        if (listener != null) {
                            if (data != null) {
                                int httpCode = data.getInt("httpCode");
                                int statusCode = data.getInt("statusCode");
                                String result = data.getString("result");
                                String method = data.getString("method");
                                // Logs final outcomes only; PROGRESS messages are not logged.
                                switch (httpCode) {
                                    case HTTP_ERROR:
                                    case HTTP_FAIL:
                                    case HTTP_SUCCEED:
                                        Log.i(TAG, solidBlocks + "HttpRequest = [" + mUrl + "] statusCode = " + statusCode + " Result = " + result);
                                        break;
                                    default:
                                        break;
                                }
                                // ERROR and FAIL both go to fail(): ERROR passes -1 and the
                                // exception text, FAIL the HTTP status and body.
                                switch (httpCode) {
                                    case HTTP_ERROR:
                                    case HTTP_FAIL:
                                        listener.fail(statusCode, result);
                                        break;
                                    case HTTP_SUCCEED:
                                        listener.success(result);
                                        break;
                                    case HTTP_PROGRESS:
                                        // Progress text is "written#total", so "2048#2500" gives
                                        // progress(2048, 2500).
                                        String[] sp = result.split("#");
                                        int bytesWritten = Integer.parseInt(sp[0]);
                                        int totalSize = Integer.parseInt(sp[1]);
                                        listener.progress(bytesWritten, totalSize);
                                        return;
                                    default:
                                        break;
                                }
                            }
                            // Called once after the result; progress messages return above.
                            listener.finish();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Callbacks for one request: success() or fail() once, progress() for each upload chunk, then
     * finish().
     */
    public static interface HttpListener {

        public void success(String result);

        public void fail(int code, String result);

        public void progress(int bytesWritten, int totalSize);

        public void finish();
    }

}
