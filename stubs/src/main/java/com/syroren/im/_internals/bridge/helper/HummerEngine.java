package com.syroren.im._internals.bridge.helper;

import com.syroren.im.Error;
import com.syroren.im.ErrorEnum;
import com.syroren.im.HMR;
import com.syroren.im._internals.utility.DispatchQueue;
import com.syroren.im.model.auth.TokenProvider;
import com.syroren.im.model.id.User;
import com.syroren.im.model.message.BaseMessage;
import com.syroren.im.model.message.P2PMessageOptions;
import com.syroren.im.model.message.TextMessage;
import com.syroren.im.model.option.HummerOptions;
import com.syroren.im.model.user.UserOnlineStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.chat.RoomServer;

/**
 * Stands in for the HMR SDK's native engine: login with a token to the chat-room server (the
 * in-process stubserver.chat.RoomServer), connection state, token refresh, peer-to-peer text
 * messages and online status, and the engine's listeners.
 */
public final class HummerEngine {
    private static final String VERSION = "2.12.0";
    private static final HummerEngine INSTANCE = new HummerEngine();

    public interface KickOutHandler {
        void onHummerKickedResult(Error error);
    }

    private static final List<KickOutHandler> KICK_OUT_HANDLERS = new CopyOnWriteArrayList<>();
    private static final List<HMR.HummerListener> HUMMER_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<HMR.TokenInvalidListener> TOKEN_LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile TokenProvider tokenProvider;
    private static volatile HummerOptions options;
    private static volatile long me;
    private static volatile HMR.ConnectionState connectionState = HMR.ConnectionState.Disconnected;
    private volatile long appId;

    public static HummerEngine getInstance() {
        return INSTANCE;
    }

    public void init(long appId) {
        this.appId = appId;
    }

    public void init(long appId, boolean withoutTokenProvider) {
        this.appId = appId;
    }

    /** The logged-in uid, 0 when logged out. */
    static long me() {
        return me;
    }

    public static void setTokenProvider(TokenProvider provider) {
        tokenProvider = provider;
    }

    public static void setHummerOptions(HummerOptions hummerOptions) {
        options = hummerOptions;
    }

    public static void addKickOutHandler(KickOutHandler handler) {
        if (handler != null && !KICK_OUT_HANDLERS.contains(handler)) {
            KICK_OUT_HANDLERS.add(handler);
        }
    }

    public static void removeKickOutHandler(KickOutHandler handler) {
        KICK_OUT_HANDLERS.remove(handler);
    }

    public static void addHummerListener(HMR.HummerListener listener) {
        if (listener != null && !HUMMER_LISTENERS.contains(listener)) {
            HUMMER_LISTENERS.add(listener);
        }
    }

    public static void removeHummerListener(HMR.HummerListener listener) {
        HUMMER_LISTENERS.remove(listener);
    }

    public static void addTokenInvalidListener(HMR.TokenInvalidListener listener) {
        if (listener != null && !TOKEN_LISTENERS.contains(listener)) {
            TOKEN_LISTENERS.add(listener);
        }
    }

    public static void removeTokenInvalidListener(HMR.TokenInvalidListener listener) {
        TOKEN_LISTENERS.remove(listener);
    }

    public static HMR.ConnectionState getConnectionState() {
        return connectionState;
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    private static void setConnectionState(final HMR.ConnectionState state, final String reason) {
        final HMR.ConnectionState previous = connectionState;
        connectionState = state;
        DispatchQueue.main.async(new Runnable() {
            @Override
            public void run() {
                for (HMR.HummerListener listener : HUMMER_LISTENERS) {
                    listener.onConnectionStateChanged(previous, state, reason);
                }
            }
        });
    }

    private static Error error(int code) {
        return Error.ofError(code, HummerNative.desc(code));
    }

    /** Connects uid with its token (or the token provider's, when the token is empty). */
    public static void login(long uid, String region, String token, HMR.Completion completion) {
        if ((token == null || token.isEmpty()) && tokenProvider != null) {
            byte[] bytes = tokenProvider.getToken(uid);
            token = bytes == null ? "" : new String(bytes);
        }
        setConnectionState(HMR.ConnectionState.Connecting, "login");
        int code = RoomServer.get().login(uid, token, HummerNative.CLIENT);
        if (code == 0) {
            me = uid;
            setConnectionState(HMR.ConnectionState.Connected, "login");
            completion.onSuccess();
        } else {
            setConnectionState(HMR.ConnectionState.Disconnected, "login failed");
            completion.onFailed(error(code));
        }
    }

    public static void logout(HMR.Completion completion) {
        long uid = me;
        me = 0;
        if (uid != 0) {
            RoomServer.get().logout(uid, HummerNative.CLIENT);
        }
        setConnectionState(HMR.ConnectionState.Disconnected, "logout");
        if (completion != null) {
            completion.onSuccess();
        }
    }

    public static void refreshToken(String token, HMR.Completion completion) {
        int code = me == 0 ? ErrorEnum.UNINITIALIZED_EXCEPTION.getCode() : RoomServer.get().refreshToken(me, token);
        if (code == 0) {
            completion.onSuccess();
        } else {
            completion.onFailed(error(code));
        }
    }

    public static void refreshToken1(String token, HMR.Completion completion) {
        refreshToken(token, completion);
    }

    public static TextMessage createTextMessage(String text) {
        return new TextMessage(text);
    }

    /** Sends a text to a user; the peer's HummerListeners get it. */
    public static void sendP2PMessage(User chatter, BaseMessage message, P2PMessageOptions p2pOptions,
            final HMR.Completion completion) {
        final int code;
        if (!(message instanceof TextMessage) || chatter == null) {
            code = ErrorEnum.INVALID_PARAMETER.getCode();
        } else if (me == 0) {
            code = ErrorEnum.UNINITIALIZED_EXCEPTION.getCode();
        } else {
            code = RoomServer.get().sendP2P(me, chatter.getId(), 0, ((TextMessage) message).getText(), "", null);
        }
        DispatchQueue.main.async(new Runnable() {
            @Override
            public void run() {
                if (completion == null) {
                    return;
                }
                if (code == 0) {
                    completion.onSuccess();
                } else {
                    completion.onFailed(error(code));
                }
            }
        });
    }

    public static void fetchUserOnlineStatus(Set<User> users, final HMR.CompletionArg<Set<UserOnlineStatus>> completion) {
        final Set<UserOnlineStatus> result = new HashSet<>();
        if (users != null) {
            for (User user : users) {
                result.add(new UserOnlineStatus(user, RoomServer.get().isOnline(user.getId())));
            }
        }
        DispatchQueue.main.async(new Runnable() {
            @Override
            public void run() {
                if (completion != null) {
                    completion.onSuccess(result);
                }
            }
        });
    }

    /** A peer-to-peer text (content type 0) goes to the HummerListeners. */
    static void onP2PMessage(final RoomServer.RoomMessage message) {
        if (message.msgType != 0) {
            return;
        }
        DispatchQueue.main.async(new Runnable() {
            @Override
            public void run() {
                for (HMR.HummerListener listener : HUMMER_LISTENERS) {
                    listener.onP2PTextMessageReceived(new User(message.fromUid), new TextMessage(message.data));
                }
            }
        });
    }

    static void onKickedOff(final int code, final String reason) {
        me = 0;
        setConnectionState(HMR.ConnectionState.Disconnected, reason);
        for (KickOutHandler handler : KICK_OUT_HANDLERS) {
            handler.onHummerKickedResult(new Error(code, reason));
        }
        DispatchQueue.main.async(new Runnable() {
            @Override
            public void run() {
                for (HMR.HummerListener listener : HUMMER_LISTENERS) {
                    listener.onForceoutOffline(code, reason);
                }
            }
        });
    }
}
