/*
 * Static helpers for two profile calls, with no shared state. fetchUserInfo reads user/userprofile
 * and turns its data into a UserInfoModel through UserInfoParser. editUserInfo sends caller-built
 * pairs to user/userprofilesubmit. Each builds an anonymous MVideoRequest and maps the response
 * errno onto its listener's success or failure callback.
 */
package com.baidu.yiju.app.edit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.yiju.R;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoManager {

    public static final String API_USER_INFO = "user/userprofile";
    public static final String API_EDIT_USER_INFO = "user/userprofilesubmit";

    /**
     * Code passed to onFail when the request itself fails, as opposed to an errno from the server.
     */
    public static final int DEFAULT_ERROR_CODE = -10086;

    public static void fetchUserInfo(final String userType, final UserInfoSuccessListener listener) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new LinkedList<>();
                // The user_type parameter is added only for a non-empty type.
                if (!TextUtils.isEmpty(userType)) {
                    params.add(Pair.create("user_type", userType));
                }
                return params;
            }

            @Override
            public String getApiName() {
                return API_USER_INFO;
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response calls no listener method.
                if (response != null) {
                    try {
                        int errno = response.optInt("errno");
                        // With a null listener nothing is reported on either path, because the
                        // data branch also requires a listener.
                        if (errno != 0 && listener != null) {
                            listener.onFail();
                            return;
                        }
                        JSONObject data = response.optJSONObject("data");
                        // When errno is 0 but data is absent, the listener gets neither onSuccess
                        // nor onFail.
                        if(data!=null && listener!=null){
                          UserInfoModel infoList = UserInfoParser.parseUserInfoList(data);
                          listener.onSuccess(infoList);
                        }
                    } catch (Exception e) {
                        // Parse errors and exceptions thrown from onSuccess end in onFail.
                        onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        }, 1);
    }

    /**
     * 编辑用户信息
     */
    public static void editUserInfo(final Context context, final List<Pair<String, String>> params, final IEditUserInfoCallback callback){
        // Parameters go out exactly as the caller built them; unlike the fetch, no user_type is
        // added here.
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return params;
            }

            @Override
            public String getApiName() {
                return API_EDIT_USER_INFO;
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        int errno = response.optInt("errno");
                        String errmsg = response.optString("errmsg");
                        // errno 0 passes the server's errmsg to onSuccess; any other value passes
                        // errmsg and the errno to onFail.
                        if (errno == 0) {
                            if (callback != null) {
                                callback.onSuccess(errmsg);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(errmsg, errno);
                            }
                        }
                    } catch (Exception e) {
                        onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    // A transport failure replaces the exception message with the localized
                    // R.string.http_error_3 text and DEFAULT_ERROR_CODE. context is used only here
                    // and must be non-null at that point.
                    callback.onFail(context.getString(R.string.http_error_3), DEFAULT_ERROR_CODE);
                }
            }
        }, 1);
    }

    /**
     * onFail carries no reason or code.
     */
    public interface UserInfoSuccessListener {
        void onSuccess(UserInfoModel infoList);

        void onFail();
    }

    /**
     * onFail gets either the server's errmsg and errno, or the localized network error with
     * DEFAULT_ERROR_CODE.
     */
    public interface IEditUserInfoCallback {
        void onSuccess(String msg);

        void onFail(String msg, int code);
    }
}
