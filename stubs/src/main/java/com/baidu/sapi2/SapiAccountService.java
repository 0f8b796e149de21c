// Stand-in for the pass (sign-in) SDK's account service: each call is answered for the current
// account of the local account store (com.baidu.sapi2.stub.AccountStore); a new portrait also goes
// to the app's API server replacement (stubserver.ProfileApis), which serves it as the avatar.
package com.baidu.sapi2;

import android.content.Context;
import android.webkit.CookieManager;

import com.baidu.sapi2.callback.GetOpenBdussCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.dto.GetOpenBdussDTO;
import com.baidu.sapi2.result.CheckUserFaceIdResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.OpenBdussResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.sapi2.stub.AccountStore;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;
import stubserver.ProfileApis;

public class SapiAccountService {
    static final String LOGIN_EXPIRED = "登录已失效，请重新登录";

    public void setPortrait(SetPortraitCallback callback, String bduss, byte[] image, String contentType) {
        AccountStore store = AccountStore.get();
        SetPortraitResult result = new SetPortraitResult();
        callback.onStart();
        if (!store.isCurrentBduss(bduss)) {
            result.with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, LOGIN_EXPIRED);
            callback.onBdussExpired(result);
        } else {
            try {
                if (image == null || image.length == 0 || store.savePortrait(image) == null) {
                    result.with(SapiResult.ERROR_CODE_UNAVAILABLE, "头像设置失败");
                    callback.onFailure(result);
                } else {
                    // the pass server serves the portrait: the app's server answers it as the
                    // user's avatar
                    ApiServer server = ApiServer.get();
                    if (server != null) {
                        server.module(ProfileApis.class).setPortrait(store.getSession(), image);
                    }
                    callback.onSuccess(result);
                }
            } catch (IOException e) {
                result.with(SapiResult.ERROR_CODE_UNAVAILABLE, "头像设置失败");
                callback.onFailure(result);
            }
        }
        callback.onFinish();
    }

    /**
     * An account that passed the real-name page has status 1; any other account gets its name
     * back as the name still to verify.
     */
    public void checkUserFaceId(SapiCallback<CheckUserFaceIdResult> callback, String bduss, Map<String, String> params) {
        AccountStore store = AccountStore.get();
        CheckUserFaceIdResult result = new CheckUserFaceIdResult();
        callback.onStart();
        SapiAccount account = store.getSession();
        if (!store.isCurrentBduss(bduss)) {
            result.with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, LOGIN_EXPIRED);
            callback.onFailure(result);
        } else if ("1".equals(store.getFlag(account.uid, "realname"))) {
            result.status = 1;
            callback.onSuccess(result);
        } else {
            result.livingUname = account.displayname;
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    /** Session tokens of the current login for other product lines (tpl). */
    public void getTplStoken(GetTplStokenCallback callback, String targetTpl, List<String> tplList) {
        GetTplStokenResult result = new GetTplStokenResult();
        callback.onStart();
        SapiAccount account = AccountStore.get().getSession();
        if (account == null) {
            result.with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, LOGIN_EXPIRED);
            result.failureType = GetTplStokenResult.FailureType.BDUSS_EXPIRED;
            callback.onFailure(result);
        } else {
            putStokens(result.tplStokenMap, account, tplList);
            if (targetTpl != null) {
                result.tplStokenMap.put(targetTpl, AccountStore.digest(account.bduss, targetTpl));
            }
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    /** The current login as seen by another client (clientId). */
    public void getOpenBduss(GetOpenBdussDTO dto, GetOpenBdussCallback callback) {
        OpenBdussResult result = new OpenBdussResult();
        callback.onStart();
        SapiAccount account = AccountStore.get().getSession();
        if (account == null) {
            result.with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, LOGIN_EXPIRED);
            callback.onFailure(result);
        } else {
            result.uid = account.uid;
            result.bduss = account.bduss;
            result.displayname = account.displayname;
            result.openBduss = AccountStore.digest(account.bduss, dto.clientId);
            result.unionid = AccountStore.digest(account.uid, "union");
            putStokens(result.tplStokenMap, account, dto.targetTplList);
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    /** Logs the WebView in with this BDUSS (a cookie on .baidu.com). */
    public void webLogin(Context context, String bduss) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".baidu.com", "BDUSS=" + (bduss == null ? "" : bduss) + ";domain=.baidu.com;path=/");
        cookieManager.flush();
    }

    /**
     * Takes over a login made in a web page from the BDUSS it left; true if the session changed.
     * Only a BDUSS this store handed out and not logged out is taken.
     */
    public boolean web2NativeLogin(String bduss) {
        AccountStore store = AccountStore.get();
        return !store.isCurrentBduss(bduss) && store.adoptSession(bduss) != null;
    }

    private static void putStokens(Map<String, String> map, SapiAccount account, List<String> tplList) {
        if (tplList != null) {
            for (String tpl : tplList) {
                map.put(tpl, AccountStore.digest(account.bduss, tpl));
            }
        }
    }
}
