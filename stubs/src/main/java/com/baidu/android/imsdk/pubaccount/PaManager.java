/*
 * Finds no public accounts: the direct lookup returns null, and each callback gets a not-found
 * code or a null reply, posted on the main thread.
 */
package com.baidu.android.imsdk.pubaccount;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's public account manager. The app follows no public accounts, so the
 * chat server knows none: lookups find nothing.
 */
public class PaManager {

    public static PaInfo getPaInfo(Context context, long paId) {
        return null;
    }

    public static void getPaInfo(Context context, long paId, final IGetPaInfoListener listener) {
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPaInfoResult(ChatServer.ERROR_NOT_FOUND, "no such public account", null);
                }
            }
        });
    }

    public static void getPaQuickReplies(Context context, long paId, final IGetQuickReplyListener listener) {
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetQuickReply(null, false);
                }
            }
        });
    }

    public static void clickPaQuickReply(Context context, long paId, String paName, long msgId,
            final IClickPaQuickReplyListener listener) {
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClickQuickReply(ChatServer.ERROR_NOT_FOUND);
                }
            }
        });
    }
}
