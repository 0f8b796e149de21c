/*
 * Builds and sends one API request as a signed form POST. The URL is the client's base URL with
 * the path prefix and API name as segments and an api_name query parameter. Parameters become form
 * fields unless they clash with a query name or are incomplete. A sign query parameter is computed
 * over the query and the fields actually sent, the verification token header is attached, and the
 * call is enqueued with ExecutionCallback. Any exception while building goes straight to the
 * callback.
 */
package common.network.mvideo.execution;

import android.util.Pair;

import common.network.core.OkHttpClientManager;
import common.network.mvideo.InvalidApiNameError;
import common.network.mvideo.InvalidApiNameException;
import common.network.mvideo.InvalidParameterError;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;
import common.network.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class DefaultExecution extends MVideoClientExecution {

    public static Logger LOGGER = MVideoClient.LOGGER == null
            ? null
            : MVideoClient.LOGGER.derive("Execution");

    public DefaultExecution(MVideoRequest request, MVideoCallback callback, int flags, MVideoClient client) {
        super(request, callback, flags, client);
    }

    @Override
    public void run() {
        log("DefaultExecution(%s)", getRequest().getApiName());
        try {
            // encodedPath("/") drops any path on the base URL. Example: API name "feed/list" gives
            // /prefix/feed/list?api_name=list, with the client's prefix as the first segments.
            HttpUrl httpUrl = getClient().getHttpUrl().newBuilder()
                    .encodedPath("/")
                    .addPathSegments(getClient().getPathPrefix())
                    .addPathSegments(getRequest().getApiName())
                    .addQueryParameter("api_name", getApiNameInQuery())
                    .build();

            FormBody.Builder formBuilder = new FormBody.Builder();
            List<Pair<String, String>> parameters = getRequest().getParameters();
            List<Pair<String, String>> validParameters = new ArrayList<>(parameters.size());
            // Covers api_name and any query parameter already on the base URL; parameters with
            // those names go into neither the body nor the signature.
            Set<String> queryParameterNames = httpUrl.queryParameterNames();
            for (Pair<String, String> param : parameters) {
                if (queryParameterNames.contains(param.first)) {
                    continue;
                }
                // In release builds an incomplete parameter is silently left out; in debug builds
                // isParameterValid throws.
                if (isParameterValid(param)) {
                    formBuilder.add(param.first, param.second);
                    validParameters.add(param);
                }
            }
            HttpUrl.Builder signUrlBuilder = httpUrl.newBuilder();
            try {
                // The signature covers the query before sign is added and only the fields that
                // were actually sent. A signer IllegalArgumentException is swallowed unless the
                // sign-required flag is set, and the request then goes out unsigned.
                signUrlBuilder.addQueryParameter("sign", getClient().getSigner().sign(httpUrl.query(), validParameters));
            } catch (IllegalArgumentException ex) {
                if (MVideoFlags.isSignRequired(getFlags())) {
                    throw ex;
                }
            }
            Request.Builder requestBuilder = new Request.Builder()
                    .url(signUrlBuilder.build())
                    .post(formBuilder.build())
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .header("Charset", "UTF-8");

            // 配置二次验证Header
            log("attach");
            // Must run before build: the verifier later reads this header back from the call to
            // decide whether to retry at once.
            getVerifier().attach(requestBuilder);

            // Asynchronous; the response is handled by ExecutionCallback on an OkHttp thread.
            getClient().getOkHttpClient().newCall(requestBuilder.build())
                    .enqueue(new ExecutionCallback());
        } catch (Exception exp) {
            // Reported on the current thread, not through fail(), so the response flags do not
            // choose the thread here.
            getCallback().onFailure(exp);
        }
    }

    private String getApiNameInQuery() {
        // Only a name with exactly two parts is accepted: "feed/list" yields "list", while "feed"
        // or "a/b/c" throws, an Error in debug builds and an exception in release builds.
        String[] parts = getRequest().getApiName().split("/");
        if (parts.length == 2) {
            return parts[1];
        }
        if (OkHttpClientManager.getGlobalConfig().isDebug()) {
            throw new InvalidApiNameError(getRequest().getApiName());
        } else {
            throw new InvalidApiNameException(getRequest().getApiName());
        }
    }

    private boolean isParameterValid(Pair<String, String> parameter) {
        InvalidParameterError parameterError = null;
        // Valid only when both the name and the value are non-null.
        if (parameter.first == null) {
            parameterError = new InvalidParameterError("没有参数名");
        } else if (parameter.second == null) {
            parameterError = new InvalidParameterError(String.format("%s没有参数值", parameter.first));
        }
        if (parameterError == null) {
            return true;
        }
        if (OkHttpClientManager.getGlobalConfig().isDebug()) {
            throw parameterError;
        }
        return false;
    }

    private void log(String format, Object... args) {
        if (LOGGER != null) {
            LOGGER.i(String.format("[%s]", Thread.currentThread().getName()) + String.format(format, args));
        }
    }
}
