/*
 * Makes sure the user is logged in, then reports success. Web view callers get a JSON callback
 * carrying the bduss; other callers get true on the builder's callback. When the user is not
 * logged in, a LoginSession chosen by the loginType extra is started, and success is reported only
 * from its onLoginSuccess. process returns true in both cases, before any login has finished.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.content.Context;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.yiju.R;
import com.baidu.yiju.app.login.session.LoginSession;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Scheme("bdyiju://utils/login")
 *
 */
@Schemer(host = "utils", path = "/login")
public class LoginSchemeMatcher extends AbstractSchemeMatcher {

    @Override
    public boolean process(Context mainContext, SchemeBuilder builder) {
        if (mainContext == null || builder == null) {
            return false;
        }
        if (!SapiProxy.INSTANCE.isLogin()) {
            // loginType 2, 3 and 4 map to ltype 0, 1 and 2, which start LoginSession(2), (3) and
            // (4). The default 0, or any other value, leaves ltype at -1 and starts the
            // no-argument session. For example, loginType 3 gives ltype 1 and LoginSession(3).
            String loginType = builder.getExtraValue("loginType", "0");
            int ltype = -1;
            switch (loginType) {
                case "2":
                    ltype = 0;
                    break;
                case "3":
                    ltype = 1;
                    break;
                case "4":
                    ltype = 2;
                    break;
            }
            switch (ltype) {
                case 0:
                    // Each session captures mainContext and builder so the reply can be routed
                    // when login completes.
                    new LoginSession(2) {
                        @Override
                        public void onLoginSuccess() {
                            handleLoginSuccess(mainContext, builder);
                        }
                    }.start(mainContext);
                    break;
                case 1:
                    new LoginSession(3) {
                        @Override
                        public void onLoginSuccess() {
                            handleLoginSuccess(mainContext, builder);
                        }
                    }.start(mainContext);
                    break;
                case 2:
                    new LoginSession(4) {
                        @Override
                        public void onLoginSuccess() {
                            handleLoginSuccess(mainContext, builder);
                        }
                    }.start(mainContext);
                    break;
                default:
                    new LoginSession() {

                        @Override
                        public void onLoginSuccess() {
                            handleLoginSuccess(mainContext, builder);
                        }
                    }.start(mainContext);
            }
        } else {
            // Already logged in: reply at once, routed the same way as handleLoginSuccess.
            if (builder.isFromWebView()) {
                handleJsSuccess(mainContext, builder);
            } else {
                handleNormalSuccess(builder);
            }
        }
        return true;
    }

    private void handleJsSuccess(Context mainContext, SchemeBuilder builder) {
        // Data holds the current bduss. If putting it fails, a warning is logged and the empty
        // object is still sent with status 0.
        String message = mainContext.getString(R.string.login_succ);
        JSONObject jo = new JSONObject();
        try {
            jo.put("bduss", SapiProxy.INSTANCE.getBduss());
        } catch (JSONException e) {
            LogUtils.warn(LoginSchemeMatcher.class.getName(), e.toString());
        }
        handleJsCallback(builder, 0, message, jo);
    }

    private void handleLoginSuccess(Context mainContext, SchemeBuilder builder) {
        // Web view callers get the JSON reply; other callers get true on the builder's callback,
        // if one is set.
        if (builder.isFromWebView()) {
            handleJsSuccess(mainContext, builder);
        } else {
            handleNormalSuccess(builder);
        }
    }

    private void handleNormalSuccess(SchemeBuilder builder) {
        if (builder.getCallback() != null) {
            builder.getCallback().onResult(builder, true);
        }
    }

    /**
     * Cancel replies use status 1 with an empty data object for web callers, and false for other
     * callers.
     */
    private void handleJsCancel(Context mainContext, SchemeBuilder builder) {
        String message = mainContext.getString(R.string.login_error);
        handleJsCallback(builder, 1, message, new JSONObject());
    }

    private void handleNormalCancel(SchemeBuilder builder) {
        if (builder.getCallback() != null) {
            builder.getCallback().onResult(builder, false);
        }
    }

}
