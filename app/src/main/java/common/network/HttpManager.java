/*
 * Blocking HTTP helper: form or JSON POSTs and log requests go through OkHttp, one GET goes
 * through HttpURLConnection, and each call holds the calling thread until the reply is read. The
 * form/JSON POST signs requests for hosts containing ".corp.example". It also lets the lazily
 * fetched Verifier attach data and inspect the response, and it may wait on a latch and resend the
 * whole request. mProxy is shared state: detectProxy() in the GET and log-GET methods sets it, and
 * the later OkHttp clients that check mProxy route through it. Replies other than 200 or 304
 * become ServerException, and the static helpers turn response streams into strings.
 */
package common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.IoUtils;
import com.baidu.hao123.framework.utils.LogUtils;

import common.cookie.CookiesManager;
import common.network.core.OkHttpClientManager;
import common.network.core.UserAgentManager;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.Verifier;
import common.network.mvideo.execution.IExecution;
import common.network.util.Lazy;
import common.utils.EncryptUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

@Deprecated
public class HttpManager {
    public static final String TAG = "HttpManager";
    /**
     * 系统默认的主机名校验
     */
    private static final HostnameVerifier SYSTEM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    private Context mContext;
    private Proxy mProxy = null;
    /**
     * Lazy defers MVideoClient.getInstance() until the first form/JSON POST calls get(), and then
     * reuses that Verifier.
     */
    private final Lazy<Verifier> mVerifier = new Lazy<Verifier>() {
        @Override
        protected Verifier newInstance() {
            return MVideoClient.getInstance().getVerifier();
        }

    };

    /**
     * 连接超时时间
     */
    public static final int CONNECTTIMEOUT = 10 * 1000;

    /**
     * 获取超时时间
     */
    public static final int READTIMEOUT = 20 * 1000;
    /**
     * 基础host
     */
    private static String BASE_HOST = "https://video.corp.example/mvideo/";

    public HttpManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // object.
        this.mContext = context.getApplicationContext();
        // Replaces the process-wide HttpsURLConnection default verifier on every construction;
        // each replacement delegates to the same system verifier.
        setDefaultHostnameVerifier();
    }

    /**
     * 探测移动网络代理
     */
    private void detectProxy() {
        NetworkInfo mNetworkInfo = getNetworkInfo(mContext);
        // Type 0 is ConnectivityManager.TYPE_MOBILE, so a proxy is only picked up on mobile data.
        // mProxy is cleared first, so a proxy from an earlier mobile network is not reused.
        mProxy = null;
        if (mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.getType() == 0) {
            String host;
            int port;

            host = android.net.Proxy.getDefaultHost();
            port = android.net.Proxy.getDefaultPort();

            if (host != null) {
                SocketAddress sa = new InetSocketAddress(host, port);
                mProxy = new Proxy(java.net.Proxy.Type.HTTP, sa);
            }
        }
    }

    /**
     * 设置https默认的主机名校验，使用系统校验
     */
    private void setDefaultHostnameVerifier() {
        // The system verifier was read into a static field when the class loaded, before any
        // replacement, so this wrapper calls the original rather than itself.
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return SYSTEM_HOSTNAME_VERIFIER.verify(hostname, session);
            }
        });
    }

    /**
     * @param nameValuePairs
     * @param url
     * @return
     * @throws Exception
     */
    public JSONObject sendAndWaitResponse(ArrayList<NameValuePair> nameValuePairs, String url) throws Exception {
        // An empty contentType selects the form branch, and needSign false lets a signing failure
        // go out unsigned.
        return sendAndWaitResponse(nameValuePairs, url, "", false);
    }

    /**
     * @param nameValuePairs
     * @param url
     * @param contentType    用于格式化content-type,如果为json，则需要特殊处理
     * @return
     * @throws Exception
     */
    public JSONObject sendAndWaitResponse(ArrayList<NameValuePair> nameValuePairs, String url, String contentType, boolean needSign) throws Exception {
        JSONObject root = null;
        Request.Builder builder = new Request.Builder();
        // android中get中不能有空格，需转码
        String originalUrl = url;
        url = url.replaceAll(" ", "%20");
        FormBody.Builder body = new FormBody.Builder();
        FormBody formBody;
        MediaType JSON;
        RequestBody jsonBody;
        String apiName = "";

        //form type
        if (TextUtils.isEmpty(contentType) || !contentType.equals("application/json")) {
            for (NameValuePair nvp : nameValuePairs) {
                body.add(nvp.getName(), nvp.getValue());
                apiName += nvp.getName() + ";";
            }
            if (!TextUtils.isEmpty(apiName)) {
                // Drops the trailing ';', e.g. names a and b give "a;b"; with no pairs apiName
                // stays empty.
                apiName = apiName.substring(0, apiName.length() - 1);
            }
            formBody = body.build();
            if (url.contains(".corp.example")) {
                // api_name is appended with '&', so the URL is expected to already carry a query.
                url += "&api_name=" + apiName;
            }
            HttpUrl httpUrl = HttpUrl.parse(url);
            HttpUrl.Builder httpUrlBuild = httpUrl.newBuilder();
            if (url.contains(".corp.example")) {
                try {
                    // The sign is computed from the query string (after api_name is added)
                    // together with the form pairs, then added as a "sign" parameter. An
                    // IllegalArgumentException from signing is rethrown only when needSign is
                    // true.
                    String sign = EncryptUtils.sign(httpUrl.query(), nameValuePairs);
                    httpUrlBuild.addQueryParameter("sign", sign);
                } catch (IllegalArgumentException re) {
                    if (needSign) {
                        throw re;
                    }
                }
            }
            HttpUrl needSignUrl = httpUrlBuild.build();
            builder.url(needSignUrl)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .header("Charset", "UTF-8")
                    .post(formBody);
        }
        //json type
        else {
            // JSON branch: the pairs become a flat JSON object of string values; putOpt skips a
            // pair whose name or value is null, and a repeated name keeps the last value. No
            // api_name or sign is added here.
            body = new FormBody.Builder();
            for (NameValuePair nvp : nameValuePairs) {
                body.add(nvp.getName(), nvp.getValue());
            }
            JSON = MediaType.parse(contentType);
            JSONObject jsonObj = new JSONObject();
            for (NameValuePair nameValuePair : nameValuePairs) {
                jsonObj.putOpt(nameValuePair.getName(), nameValuePair.getValue());
            }
            String jsonStr = jsonObj.toString();
            jsonBody = RequestBody.create(JSON, jsonStr);
            builder.url(url).header("Content-type", contentType).post(jsonBody);
        }
        //挑战验证
        mVerifier.get().attach(builder);
        // The verifier attaches its data to the builder before build(), because the built Request
        // cannot be changed afterwards.
        Request request = builder.build();
        // 连接 && 读取超时设置
        OkHttpClient.Builder okBuilder = OkHttpClientManager.newBuilder()
                .cookieJar(new CookiesManager())
                .connectTimeout(CONNECTTIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READTIMEOUT, TimeUnit.MILLISECONDS);
        // 使用探测到的代理
        if (mProxy != null) {
            // mProxy is whatever the last detectProxy() on this instance left, since this method
            // does not detect again; the selector returns that one proxy for every URI.
            okBuilder.proxySelector(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    List<Proxy> proxies = new ArrayList<Proxy>();
                    proxies.add(mProxy);
                    return proxies;
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }
        OkHttpClient okHttpClient = okBuilder.build();
        // The latch starts at 1, and the IExecution callbacks count it down once, after recording
        // retry or failure in verifyBehavior.
        final VerifyBehavior verifyBehavior = new VerifyBehavior();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Call call = okHttpClient.newCall(request);
        // execute() blocks until the response headers arrive; the finally block below closes the
        // response on every path, including a retry.
        Response response = call.execute();
        try {
            // A true result means the verifier has taken over and will later call execute or fail,
            // and this thread waits on the latch until one of them runs. A false result goes
            // straight to reading the body.
            if (mVerifier.get().verify(response, call, new IExecution() {

                @Override
                public void execute() {
                    verifyBehavior.setRetry();
                    countDownLatch.countDown();
                }

                @Override
                public void fail(Exception e) {
                    verifyBehavior.setFail(e);
                    countDownLatch.countDown();
                }
            })) {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    // An interrupt while waiting surfaces as a bare Exception with no message.
                    throw new Exception();
                }
                if (verifyBehavior.getBehavior() == VerifyBehavior.BEHAVIOR_RETRY) {
                    // The retry passes originalUrl, so space encoding, api_name and sign are
                    // rebuilt from the caller's URL and not appended twice. A behavior that is
                    // neither retry nor fail falls through and reads this first response.
                    return sendAndWaitResponse(nameValuePairs, originalUrl, contentType, needSign);
                } else if (verifyBehavior.getBehavior() == VerifyBehavior.BEHAVIOR_FAIL) {
                    throw verifyBehavior.getException();
                }

            }
            String value = convertStream2String(response.body().byteStream());
            LogUtils.info(TAG, "response url: " + url + "\nresponse str: " + value);
            //实际上是存在206这个包含部分数据的返回码的，但对于json基本不存在
            if (response.code() == 200 || response.code() == 304) {
                // Only 200 and 304 are parsed, and the body must be a JSON object or a
                // JSONException propagates. Any other code throws a ServerException carrying the
                // code, the body and apiName, which is empty for the JSON branch.
                root = new JSONObject(value);
            } else {
                throw new ServerException(response.code(), value, apiName);
            }

        } finally {
            if (response.body() != null) {
                response.close();
            }
        }
        return root;
    }

    /**
     * 根据传入的json串发送POST请求
     *
     * @param jsonObject 传进来的json串
     * @param url
     * @return 响应字符串
     * @throws Exception
     */
    public String sendAndWaitResponse(JSONObject jsonObject, String url) throws Exception {

        // android中get中不能有空格，需转码
        url = url.replaceAll(" ", "%20");
        // Posts the object's text as the body and returns the raw response text; the proxy is
        // mProxy as left by an earlier detectProxy call.
        String value = null;
        //MediaType  设置Content-Type 标头中包含的媒体类型值
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        //建立RequestBody本次请求的发送对象
        RequestBody jsonBody = RequestBody.create(JSON, jsonObject.toString());
        // 请求组装
        Request.Builder builder = new Request.Builder();
        builder.url(url).header("Content-type", "application/x-www-form-urlencoded")
                .header("Charset", "UTF-8").post(jsonBody);
        Request request = builder.build();
        // 连接 && 读取超时设置
        OkHttpClient.Builder okBuilder = OkHttpClientManager.newBuilder().cookieJar(new CookiesManager())
                .connectTimeout(CONNECTTIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READTIMEOUT, TimeUnit.MILLISECONDS);
        if (mProxy != null) {
            okBuilder.proxySelector(new ProxySelector() {

                @Override
                public List<Proxy> select(URI uri) {
                    List<Proxy> proxies = new ArrayList<Proxy>();
                    proxies.add(mProxy);
                    return proxies;
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                }

            });
        }
        OkHttpClient okHttpClient = okBuilder.build();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        ResponseBody responseBody = response.body();
        value = convertStream2String(responseBody.byteStream());
        LogUtils.info(TAG, "response url: " + url + "\nresponse str: " + value);
        // Any status other than 200 or 304 throws a ServerException with no code or body.
        if (response.code() == 200 || response.code() == 304) {
        } else {
            throw new ServerException();
        }
        if (responseBody != null) {
            responseBody.close();
        }
        return value;
    }

    /**
     * 根据传入的httpUrl发送GET请求
     *
     * @param url
     * @param rtnStr 为true时将响应放入data字段
     * @return JSONObject
     * @throws Exception
     */
    public JSONObject sendAndWaitResponse(final String url, final boolean rtnStr) throws Exception {
        // 探测移动网络代理
        detectProxy();
        // detectProxy runs first, so this GET, and the later OkHttp calls on this instance that
        // check mProxy, use the current mobile proxy, or none when not on mobile data.
        JSONObject root = null;
        // android中get中不能有空格，需转码
        String urlStr = url.replaceAll(" ", "%20");
        URL mUrl = new URL(urlStr);
        HttpURLConnection urlConn;
        if (mProxy != null) {
            urlConn = (HttpURLConnection) mUrl.openConnection(mProxy);
        } else {
            urlConn = (HttpURLConnection) mUrl.openConnection();
        }
        // 联网参数
        urlConn.setConnectTimeout(CONNECTTIMEOUT);
        urlConn.setDoInput(true);
        // 设置HTTP请求头相应信息
        urlConn.setRequestMethod("GET");
        // "Connection: close" asks the server not to keep the socket open after this single
        // request.
        urlConn.setRequestProperty("Connection", "close");
        urlConn.setRequestProperty("Charset", "UTF-8");
        urlConn.setRequestProperty("accept", "*/*");
        urlConn.setReadTimeout(READTIMEOUT);
        String userAgent = UserAgentManager.getUserAgent();
        urlConn.setRequestProperty("User-Agent", userAgent);
        // HttpURLConnection has no cookie jar here, so the cookie from HttpHelper is added by hand
        // when it is non-empty.
        String cookie = HttpHelper.getInstance().getCookieIfExist();
        if (!TextUtils.isEmpty(cookie)) {
            urlConn.addRequestProperty("Cookie", cookie);
        }
        urlConn.connect();
        // getResponseCode sends the request; any status other than 200 or 304 disconnects and
        // throws an empty ServerException.
        int code = urlConn.getResponseCode();
        if (code != 200 && code != 304) {
            urlConn.disconnect();
            throw new ServerException();
        }
        String value = "";
        InputStream in = urlConn.getInputStream();
        value = readInputStream(in);
        LogUtils.info(TAG, "get url: " + urlStr + "\nget response: " + value);
        // With rtnStr set, the raw text is wrapped under "data" so non-JSON replies still yield a
        // JSONObject.
        if (rtnStr) {
            root = new JSONObject();
            root.put("data", value);
        } else {
            // Without rtnStr the body must be a JSON object, or a JSONException propagates.
            root = new JSONObject(value);
        }
        urlConn.disconnect();
        return root;
    }

    /**
     * 发送统计日志GET请求
     *
     * @param url
     * @return
     * @throws Exception
     */
    public String sendAndWaitResponseForLog(String url) throws Exception {
        // Only the status matters: the body is closed unread, success returns the string "true",
        // and errors are thrown, not returned.
        String value = null;
        // 探测移动网络代理
        detectProxy();
        // android中get中不能有空格，需转码
        url = url.replaceAll(" ", "%20");
        // 请求组装
        Request.Builder builder = new Request.Builder();
        // No method is set on the builder, so OkHttp sends a GET.
        builder.url(url).header("Content-type", "application/x-www-form-urlencoded").header("Charset", "UTF-8")
                .header("accept", "*/*");
        Request request = builder.build();
        // 连接 && 读取超时设置
        OkHttpClient.Builder okBuilder = OkHttpClientManager.newBuilder().cookieJar(new CookiesManager())
                .connectTimeout(CONNECTTIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READTIMEOUT, TimeUnit.MILLISECONDS);
        if (mProxy != null) {
            okBuilder.proxySelector(new ProxySelector() {

                @Override
                public List<Proxy> select(URI uri) {
                    List<Proxy> proxies = new ArrayList<Proxy>();
                    proxies.add(mProxy);
                    return proxies;
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                }
            });
        }
        OkHttpClient okHttpClient = okBuilder.build();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            responseBody.close();
        }
        if (response.code() == 200 || response.code() == 304) {
        } else {
            throw new ServerException();
        }
        value = "true";
        return value;
    }

    /**
     * 发送统计日志POST请求
     *
     * @param nameValuePairs
     * @param url
     * @return
     * @throws Exception
     */
    public String sendAndWaitResponseForLog(ArrayList<NameValuePair> nameValuePairs, String url) throws Exception {
        // android中get中不能有空格，需转码
        url = url.replaceAll(" ", "%20");
        // 请求组装
        Request.Builder builder = new Request.Builder();
        FormBody.Builder body = new FormBody.Builder();
        //将参数转换成FormBody格式
        for (NameValuePair nvp : nameValuePairs) {
            body.add(nvp.getName(), nvp.getValue());
        }
        FormBody callBody = body.build();
        builder.url(url).header("Content-type", "application/x-www-form-urlencoded")
                .header("Charset", "UTF-8").post(callBody);
        Request request = builder.build();
        // The shared client from OkHttpClientManager is used as it is, so no cookie jar, proxy or
        // timeouts are set here, unlike the other OkHttp methods.
        OkHttpClient okHttpClient = OkHttpClientManager.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        ResponseBody responseBody = response.body();
        // The body is read fully and discarded before the status check; only a 200 or 304 reaches
        // the close and the "true" result.
        IoUtils.convertStream2String(responseBody.byteStream());
        if (response.code() == 200 || response.code() == 304) {
        } else {
            throw new ServerException();
        }
        IoUtils.close(responseBody);
        return "true";
    }

    /**
     * 获取当前活动的网络信息
     *
     * @param context
     * @return
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which detectProxy treats as
        // no proxy.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info;
    }

    /**
     * Thrown for unexpected status codes. The no-argument form leaves errorCode 0 and errorBody
     * and apiName null, so only the form/JSON POST gives callers details.
     */
    public static class ServerException extends HttpException {
        private int errorCode;
        private String errorBody;
        private String apiName;

        private static final long serialVersionUID = 4987010600174743503L;

        public ServerException() {

        }

        public ServerException(int errorCode, String errorBody, String apiName) {
            this.errorBody = errorBody;
            this.errorCode = errorCode;
            this.apiName = apiName;
        }

        public String getApiName() {
            return this.apiName;
        }

        public int getErrorCode() {
            return this.errorCode;
        }

        public String getErrorBody() {
            return this.errorBody;
        }
    }

    /**
     * 将文件输入流转化为字符串
     *
     * @param inputStrem
     * @return
     */
    public static String convertStream2String(InputStream inputStrem) {
        String result = "";
        BufferedReader reader = null;
        // InputStreamReader uses the platform default charset, and readLine drops line breaks, so
        // "a\nb" comes back as "ab". An IOException or OutOfMemoryError is logged, the text read
        // so far is returned, and the stream is closed in finally.
        reader = new BufferedReader(new InputStreamReader(inputStrem));
        StringBuilder buf = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, e.toString());
        } catch (OutOfMemoryError e) {
            LogUtils.error(TAG, e.toString());
        } finally {
            try {
                if (inputStrem != null) {
                    inputStrem.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, e.toString());
            }
        }
        result = buf.toString();
        return result;
    }

    /**
     * 读取GZIP流，变成字符串
     *
     * @param inputStrem
     * @return
     */
    public static String convertGzipStream2String(GZIPInputStream inputStrem) {
        String result = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] cache = new byte[1024];
        int i = 0;
        try {
            // Reads the decompressed bytes in 1024-byte chunks; after an IOException or
            // OutOfMemoryError the bytes read so far are still decoded.
            while ((i = inputStrem.read(cache)) != -1) {
                byteArrayOutputStream.write(cache, 0, i);
            }

        } catch (IOException e) {
            LogUtils.error(TAG, e.toString());
        } catch (OutOfMemoryError e) {
            LogUtils.error(TAG, e.toString());
        } finally {
            try {
                if (inputStrem != null) {
                    inputStrem.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, e.toString());
            }
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the empty catch is not
            // reached.
            result = new String(byteArrayOutputStream.toByteArray(), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * 读取字节流，变成字符串
     *
     * @param inputStream
     * @return
     */
    private static String readInputStream(InputStream inputStream) throws IOException {
        String result = "";
        byte[] cache = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = null;
        int i = 0;
        try {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                while ((i = inputStream.read(cache)) != -1) {
                    byteArrayOutputStream.write(cache, 0, i);
                }
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns the collected bytes.
                byteArrayOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                LogUtils.error(TAG, e.toString());
                IoUtils.close(inputStream);
                throw e;
            }
            // Uses the platform default charset. An IOException closes the stream and is rethrown.
            result = new String(byteArrayOutputStream.toByteArray());
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the collected bytes are dropped, a garbage collection is
            // requested, and the empty result is returned.
            System.gc();
            LogUtils.error(TAG, e.toString());
        }
        return result;
    }

}
