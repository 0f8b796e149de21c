/*
 * Sends one signed form POST through the shared MVideoClient setup and blocks until a JSON reply
 * arrives. requestSync builds the URL from the client's base URL, path prefix and api name, and
 * moves valid parameters into the form body. It then signs the query plus those parameters and
 * lets the client's verifier attach data and check the reply. When the verifier asks for a retry,
 * the calling thread waits on a latch for its callback and then either resends the whole request
 * or rethrows the failure.
 */
package com.baidu.yiju.bos;

import android.util.Pair;

import com.baidu.hao123.framework.utils.LogUtils;

import common.network.VerifyBehavior;
import common.network.core.OkHttpClientManager;
import common.network.mvideo.InvalidApiNameError;
import common.network.mvideo.InvalidApiNameException;
import common.network.mvideo.InvalidParameterError;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;
import common.network.mvideo.execution.IExecution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BosHttpRequest {
    private static final String TAG = "BosHttpRequest";
    /**
     * The wrapper reads mApiName and mParams only when called, so assigning those fields after
     * creating it still works.
     */
    private MVideoRequest mRequest;
    private String mApiName;
    private List<Pair<String, String>> mParams;

    public BosHttpRequest(final String api, final List<Pair<String, String>> params){
        mRequest = new MVideoRequest() {
            @Override
            public String getApiName() {
                return mApiName;
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                return mParams;
            }
        };
        mApiName = api;
        mParams = params;
    }

    public JSONObject requestSync() throws Exception {
        final VerifyBehavior verifyBehavior = new VerifyBehavior();
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        HttpUrl serverUrl = MVideoClient.getInstance().getHttpUrl();
        HttpUrl.Builder urlBuilder = serverUrl.newBuilder();

        // encodedPath("/") drops any path of the base URL before the prefix and api name are
        // appended; api_name carries only the part after the slash.
        urlBuilder.encodedPath("/")
                .addPathSegments(MVideoClient.getInstance().getPathPrefix())
                .addPathSegments(mRequest.getApiName())
                .addQueryParameter("api_name", getApiNameInQuery(mRequest));

        HttpUrl url = urlBuilder.build();
        FormBody.Builder formBody = new FormBody.Builder();
        List<Pair<String, String>> parameters = mRequest.getParameters();
        List<Pair<String, String>> actualParameters = new ArrayList<>(parameters.size());
        // A parameter whose name is already in the query, such as api_name, is skipped, so it is
        // neither sent nor signed twice.
        Set<String> queryParameterNames = url.queryParameterNames();
        for (Pair<String, String> param : parameters) {
            if (queryParameterNames.contains(param.first)) {
                continue;
            }
            // actualParameters mirrors the form body, so the signature covers exactly the
            // parameters that are sent.
            if (isParameterValid(param)) {
                formBody.add(param.first, param.second);
                actualParameters.add(param);
            }
        }

        HttpUrl.Builder builder = url.newBuilder();
        try {
            // Signs the query built so far together with the form parameters; sign goes onto a new
            // builder, so it is not part of its own input.
            String sign = MVideoClient.getInstance().getSigner()
                    .sign(url.query(), actualParameters);
            builder.addQueryParameter("sign", sign);
        } catch (IllegalArgumentException e) {
            // Without this flag a signing failure is ignored and the request goes out unsigned.
            if (MVideoFlags.isSignRequired(1)) {
                throw e;
            }
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(builder.build()).post(formBody.build())
                .header("Content-type", "application/x-www-form-urlencoded").header("Charset", "UTF-8");

        MVideoClient.getInstance().getVerifier().attach(requestBuilder);
        Call call = MVideoClient.getInstance().getOkHttpClient().newCall(requestBuilder.build());
        // Blocks the calling thread; an IOException from the call reaches the caller.
        Response okHttpResponse = call.execute();
        try {
            // The verifier may return true and invoke the callback later, possibly from another
            // thread; the latch makes this thread wait for that single callback.
            boolean needRetry = MVideoClient.getInstance().getVerifier().verify(okHttpResponse, call, new IExecution() {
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
            });

            if (needRetry) {
                try {
                    // An interrupt while waiting becomes a plain Exception with no message.
                    countDownLatch.await();
                } catch (InterruptedException te) {
                    throw new Exception();
                }

                if (verifyBehavior.getBehavior() == 1) {    //等待校验后重试
                    // The retry recursively rebuilds and resends everything with a new latch; this
                    // response is still closed by the finally block once the retry returns.
                    return requestSync();
                } else {
                    if (verifyBehavior.getBehavior() == 2) {    //校验过后失败
                        throw verifyBehavior.getException();
                    }
                }
            }

            String jsonStr = null;
            ResponseBody body = okHttpResponse.body();
            if (body != null) {
                jsonStr = convertStream2String(body.byteStream());
            }

            int status = okHttpResponse.code();
            // Only 200 or 304 with a body yields a JSONObject; any other status returns null, and
            // malformed JSON throws from the constructor.
            if ((status == 200 || status == 304) && jsonStr != null) {
                return new JSONObject(jsonStr);
            }
        } finally {
            // Releases the response even when parsing or the retry throws.
            if (okHttpResponse.body() != null) {
                okHttpResponse.close();
            }
        }
        return null;
    }

    private String getApiNameInQuery(MVideoRequest request) {
        String apiName = request.getApiName();
        // "a/b" gives "b"; "a" or "a/b/c" does not split into two segments and throws, as an Error
        // in debug builds and an Exception otherwise.
        String[] segments = apiName.split("/");
        if (segments.length == 2) {
            return segments[1];
        }
        if (OkHttpClientManager.getGlobalConfig().isDebug()) {
            throw new InvalidApiNameError(request.getApiName());
        } else {
            throw new InvalidApiNameException(request.getApiName());
        }
    }

    private boolean isParameterValid(Pair<String, String> nameValuePair) {
        InvalidParameterError error = null;
        // A missing name or value throws in debug builds; otherwise the pair is left out of both
        // the form and the signature.
        if (nameValuePair.first == null) {
            error = new InvalidParameterError("没有参数名");
        } else if (nameValuePair.second == null) {
            error = new InvalidParameterError(String.format("%s没有参数值", nameValuePair.first));
        }
        if (error == null) {
            return true;
        } else {
            if (OkHttpClientManager.getGlobalConfig().isDebug()) {
                throw error;
            } else {
                return false;
            }
        }
    }

    public static String convertStream2String(InputStream inputStream) {
        // Lines are joined without separators, so "{\n}" becomes "{}". After a read error the text
        // read so far is returned, and closing the stream is tried in every case.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder builder = new StringBuilder();
        try {
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException | OutOfMemoryError e) {
            LogUtils.error(TAG, e.toString());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.error(TAG, e.toString());
            }
        }
        return builder.toString();
    }

}
