package com.baidu.android.imsdk.account;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's account manager: the signed-in IM account.
 */
public class AccountManager {

    /** The IM id (uk) of the signed-in account, 0 when logged out. */
    public static long getUK(Context context) {
        ChatServer.Account account = IMClient.get().account();
        return account == null ? 0 : account.uk;
    }

    /** The Baidu uid of the signed-in account, "" when logged out or logged in by cuid. */
    public static String getUid(Context context) {
        ChatServer.Account account = IMClient.get().account();
        return account == null || account.bduid == 0 ? "" : String.valueOf(account.bduid);
    }

    public static int getLoginState(Context context) {
        return IMClient.get().getLoginState();
    }

    public static void setLogStateChangedListener(Context context, ILoginStateChangedListener listener) {
        IMClient.get().context(context);
        IMClient.get().loginStateListeners.clear();
        if (listener != null) {
            IMClient.get().loginStateListeners.add(listener);
        }
    }

    public static boolean isCuidLogin(Context context) {
        return IMClient.get().getLoginType() == IMClient.LOGIN_TYPE_CUID;
    }

    /** Logs in again with the last credentials. */
    public static void retryLogin(Context context, final ILoginListener listener) {
        IMClient.get().context(context);
        final int code = IMClient.get().retryLogin();
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(code, code == 0 ? "" : "login failed");
                }
            }
        });
    }
}
