/*
 * Sends an old-style API call. It adds api_name to the client's base URL, packs all parameters
 * into one form field named after the API, signs the query and that field, and enqueues the POST
 * on the client's OkHttp client. The response goes to ExecutionCallback, and any exception thrown
 * while building the request goes straight to the callback's onFailure on the thread that runs
 * run().
 */
package common.network.mvideo.execution;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoFlags;
import common.network.mvideo.MVideoRequest;
import common.network.util.Logger;
import common.utils.StringUtils;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 旧接口的执行器：请求直接POST到基础地址，表单只有一个字段"api名=参数串"，
 * 响应以api名为键，例如{"gettoken":{"status":0,"msg":"","data":{...}}}
 */
public class LegacyExecution extends MVideoClientExecution {

    /**
     * This is derived once, when the class loads; if MVideoClient.LOGGER is null at that moment,
     * logging stays off.
     */
    public static Logger LOGGER = MVideoClient.LOGGER == null
            ? null
            : MVideoClient.LOGGER.derive("Execution");

    public LegacyExecution(MVideoRequest request, MVideoCallback callback, int flags, MVideoClient client) {
        super(request, callback, flags, client);
    }

    @Override
    public void run() {
        String apiName = getRequest().getApiName();
        log("LegacyExecution(%s)", apiName);
        try {
            HttpUrl httpUrl = getClient().getHttpUrl().newBuilder()
                    .addQueryParameter("api_name", apiName)
                    .build();
            String parameters = StringUtils.makePostDataStringNew(getRequest().getParameters());
            FormBody formBody = new FormBody.Builder().add(apiName, parameters).build();

            // 签名覆盖query和表单字段；没有要求签名时，签名库不可用则不带签名发出
            HttpUrl.Builder signUrlBuilder = httpUrl.newBuilder();
            try {
                // The sign covers the query as it stands before "sign" is added, which includes
                // api_name, so the sign never covers itself.
                signUrlBuilder.addQueryParameter("sign",
                        getClient().getSigner().sign(httpUrl.query(), apiName, parameters));
            } catch (IllegalArgumentException ex) {
                // When rethrown, the exception lands in the outer catch and fails the call through
                // onFailure.
                if (MVideoFlags.isSignRequired(getFlags())) {
                    throw ex;
                }
            }
            Request.Builder requestBuilder = new Request.Builder()
                    .url(signUrlBuilder.build())
                    .post(formBody)
                    .header("Charset", "UTF-8");
            getVerifier().attach(requestBuilder);

            getClient().getOkHttpClient().newCall(requestBuilder.build())
                    .enqueue(new ExecutionCallback());
        } catch (Exception exp) {
            getCallback().onFailure(exp);
        }
    }

    private void log(String format, Object... args) {
        if (LOGGER != null) {
            // Example output on the main thread: "[main]LegacyExecution(gettoken)".
            LOGGER.i(String.format("[%s]", Thread.currentThread().getName()) + String.format(format, args));
        }
    }
}
