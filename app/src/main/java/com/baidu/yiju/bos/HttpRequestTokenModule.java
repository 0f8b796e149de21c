/*
 * Fetches temporary upload credentials from a server endpoint and turns the JSON reply into an
 * STSInfo. requestToken sends the request through BosHttpRequest, passes the JSON to
 * parseTokenResponse and checks that the required fields are not empty. On any failure it returns
 * null and, when an error holder is given, writes into it a message tagged with the request time
 * plus the request parameters. parseTokenResponse writes into the one STSInfo the module owns, so
 * each successful call returns that same object with its fields overwritten.
 */
package com.baidu.yiju.bos;

import android.text.TextUtils;
import android.util.Pair;

import java.util.List;

import org.json.JSONObject;

public class HttpRequestTokenModule {
    private static final int RESPONSE_NO_ERR = 0;
    private STSInfo mSTSInfo;

    public HttpRequestTokenModule(){
        mSTSInfo = new STSInfo();
    }

    public STSInfo requestToken(BosUploadError error, List<String> uploadResultInfo,
                                  String serverUrl, List<Pair<String, String>> params) {
        // Current time in milliseconds, put at the start of every error message this call writes.
        String clientLogTimeId = String.valueOf(System.currentTimeMillis());
        try {
            JSONObject result = new BosHttpRequest(serverUrl, params).requestSync();
            if (result == null) {
                // A null result means the status was not 200 or 304, or the body was missing.
                if (error!= null) {
                    error.msg = "clientLogTimeId = " + clientLogTimeId;
                    error.data = params.toString();
                }

                return null;
            }

            STSInfo stsInfo = parseTokenResponse(error, result, params);
            // ak, sk, token, bucket and host must all be non-empty; key may be empty.
            if (checkIfSTSValid(stsInfo)) {
                return stsInfo;
            } else {
                if (error != null) {
                    error.msg = "clientLogTimeId = " + clientLogTimeId + "request STS response: " + result.toString();
                    error.data = params.toString();

                }
            }
        } catch (Exception e) {
            // Network, signing, verifier and JSON errors all land here, with the exception message
            // appended directly after the time id.
            if (error != null) {
                error.msg = "clientLogTimeId = " + clientLogTimeId + e.getMessage();
                error.data = params.toString();
            }
        }
        return null;
    }

    public STSInfo parseTokenResponse(BosUploadError error, JSONObject result, List<Pair<String, String>> params) {
        int errno;
        try {
            if (result == null) {
                error.msg = "解析鉴权接口返回的数据：空内容";
                error.data = params.toString();
                return null;
            }
            // A missing errno reads as -1, so a reply without it counts as a failure.
            errno = result.optInt("errno", -1);
            if (errno != RESPONSE_NO_ERR) {
                if (error != null) {
                    error.msg = "errno + msg + result:" + result.toString();
                    error.data = params.toString();
                }
                return null;
            } else {
                JSONObject jData = result.optJSONObject("data");
                if (null == jData) {
                    if (error != null) {
                        error.msg = errno + "服务端返回的data结构为null" + "result:" + result.toString();
                        error.data = params.toString();
                    }
                    return null;
                }

                // optString gives "" for missing keys, which checkIfSTSValid then rejects; the
                // JSON field endpoint fills host.
                mSTSInfo.ak = jData.optString("ak");
                mSTSInfo.sk = jData.optString("sk");
                mSTSInfo.token = jData.optString("session_token");
                mSTSInfo.bucket = jData.optString("bucket");
                mSTSInfo.host = jData.optString("endpoint");
                mSTSInfo.key = jData.optString("key");
                // For example, host "h", bucket "b" and key "k" give "h/b/k"; a missing key leaves
                // a trailing "/".
                mSTSInfo.url = mSTSInfo.host + "/" + mSTSInfo.bucket + "/" + mSTSInfo.key;
            }
        } catch (Exception e) {
            if (error != null) {
                error.msg = "解析服务端返回数据时出现异常" + "result:" + result.toString();
                error.data = params.toString();
            }
            return null;
        }
        return mSTSInfo;
    }

    private boolean checkIfSTSValid(STSInfo info) {
        if (info == null) {
            return false;
        }
        if (TextUtils.isEmpty(info.ak)
                || TextUtils.isEmpty(info.sk)
                || TextUtils.isEmpty(info.token)
                || TextUtils.isEmpty(info.bucket)
                || TextUtils.isEmpty(info.host)
        ) {
            return false;
        }
        return true;
    }

    /**
     * Credential fields copied from the reply's data object.
     */
    public static class STSInfo {
        public String endpoint;
        public String ak;
        public String sk;
        public String token;
        public String host;
        public String url;
        public String key;
        public String bucket;
    }
}
