/*
 * Base for API executions: it holds the request, callback, flags and client. execute schedules
 * run() on the client's executor or on the main handler, depending on the request flag.
 * ExecutionCallback handles the HTTP result. It fails on a missing body, lets the verifier take
 * over a challenged response, and otherwise parses the body as JSON and passes it through the
 * client's filters. The result or error is then delivered on the executor or main handler, chosen
 * by the response flag. Trace headers go to trace-capable callbacks on the main handler.
 */
package common.network.mvideo.execution;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoCallbackWithTrace;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;
import common.network.mvideo.Verifier;
import common.network.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RealCallUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Being a Runnable lets execute schedule this same object; the Verifier also re-runs it or fails
 * it through IExecution.
 */
public abstract class MVideoClientExecution implements IExecution, Runnable {

    private static final Logger LOGGER = MVideoClient.LOGGER == null
            ? null
            : MVideoClient.LOGGER.derive("Execution");

    private MVideoRequest mRequest;
    private MVideoCallback mCallback;
    private int mFlags;
    private MVideoClient mClient;

    protected final MVideoCallback getCallback() {
        return mCallback;
    }

    protected final MVideoRequest getRequest() {
        return mRequest;
    }

    protected final int getFlags() {
        return mFlags;
    }

    protected final MVideoClient getClient() {
        return mClient;
    }

    protected final Verifier getVerifier() {
        return getClient().getVerifier();
    }


    public MVideoClientExecution(MVideoRequest request, MVideoCallback callback, int flags,
                                 MVideoClient client) {
        mRequest = request;
        mCallback = callback;
        mFlags = flags;
        mClient = client;
    }

    @Override
    public void execute() {
        // The request flag decides whether building and sending happen on the client's executor or
        // on the main thread.
        if (MVideoFlags.needRequestUseExecutor(mFlags)) {
            getClient().getExecutor().submit(this);
        } else {
            getClient().getHandler().post(this);
        }
    }

    @Override
    public void fail(final Exception exp) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mCallback.onFailure(exp);
            }
        };
        // Failures use the same response flag routing as successful results, so both reach the
        // callback on the same kind of thread.
        if (MVideoFlags.needResponseUseExecutor(mFlags)) {
            getClient().getExecutor().submit(task);
        } else {
            getClient().getHandler().post(task);
        }
    }

    private void log(String format, Object... args) {
        if (LOGGER != null) {
            LOGGER.i(String.format("[%s]", Thread.currentThread().getName()) + String.format(format, args));
        }
    }

    protected class ExecutionCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            // Network failures are traced as failed calls, then routed through fail.
            RealCallUtils.traceCallFailed(call);
            onFailure(e);
        }

        private void onFailure(Exception e) {
            fail(e);
        }

        @Override
        public void onResponse(final Call call, final Response response) {
            final ResponseBody responseBody = response.body();
            // A missing body is treated as a failure before any verification check.
            if (responseBody == null) {
                RealCallUtils.traceCallFailed(call);
                onFailure(new Exception("见鬼了"));
                return;
            }
            try {
                // When the verifier takes the response, it later calls execute or fail on this
                // execution; the finally block still closes this body.
                if (getVerifier().verify(response, call, MVideoClientExecution.this)) {
                    // 交给验证流程处理，不走下面的逻辑
                    log("%s 需要二次验证", getRequest().getApiName());
                    return;
                }
                log("%s 不需要二次验证", getRequest().getApiName());
                // Reads the whole body; JSON parse errors and exceptions thrown by filters fall
                // into the catch below.
                JSONObject jobResponse = new JSONObject(responseBody.string());
                // Filters see the parsed object before it is handed to the callback.
                getClient().getFilterManager().filterResponse(jobResponse);
                RealCallUtils.traceCallEnd(call);
                onResponse(jobResponse);
                onTrace(response);
            } catch (Throwable e) {
                RealCallUtils.traceCallFailed(call);
                onFailure(new Exception(e));
            } finally {
                // Runs on every path past the null check, including the verification return.
                responseBody.close();
            }
        }

        private void onResponse(final JSONObject response) {
            // The callback runs on the executor or the main handler according to the response
            // flag; it never runs on the OkHttp thread.
            if (MVideoFlags.needResponseUseExecutor(mFlags)) {
                getClient().getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResponse(response);
                    }
                });
            } else {
                getClient().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResponse(response);
                    }
                });
            }
        }

        private void onTrace(Response response) {
            // Only callbacks that implement MVideoCallbackWithTrace receive trace headers.
            if (!(mCallback instanceof MVideoCallbackWithTrace)) {
                return;
            }
            final MVideoCallbackWithTrace callback = (MVideoCallbackWithTrace) mCallback;
            final Map<String, String> header = new HashMap<>();
            for (String key : response.headers().names()) {
                // Names are compared upper-cased; for example "x-turbonet-info" is kept because it
                // contains TURBONET, and X-BFE-SVBBRERS must match exactly.
                if (key.toUpperCase().contains("TURBONET")) {
                    header.put(key, response.header(key));
                } else if (key.toUpperCase().equals("X-BFE-SVBBRERS")) {
                    header.put(key, response.header(key));
                }
            }
            // onTrace is posted to the main handler whether or not the response flag is set.
            getClient().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onTrace(header);
                }

            });
        }

    }

}
