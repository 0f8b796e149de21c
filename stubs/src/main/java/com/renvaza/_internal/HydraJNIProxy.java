package com.renvaza._internal;

import com.renvaza.Code;
import com.renvaza.DigitGroup;
import com.renvaza.Hydra;
import com.renvaza.Message;
import com.renvaza.ServiceId;
import com.renvaza.Token;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.chat.RoomServer;

/**
 * Stands in for the Hydra transport's native engine. It logs in against the token registry of the
 * chat-room server replacement (stubserver.chat.RoomServer) and keeps the state and the
 * subscriptions; the server runs no Hydra services, so an RPC finds no service.
 */
public final class HydraJNIProxy {
    public static volatile Hydra.State state = Hydra.State.Unavailable;

    private static final List<Hydra.Delegate> DELEGATES = new ArrayList<>();
    private static final Set<String> GROUPS = new HashSet<>();
    private static final Set<Long> DIGIT_GROUPS = new HashSet<>();
    private static volatile long userId;
    private static volatile long instanceId;
    private static volatile long lastServerAcceptTs;
    private static volatile Hydra.Logger logger;
    private static long nextAckId = 1;

    public static class CompletionProxy {
        private final Hydra.Completion completion;

        public CompletionProxy(Hydra.Completion completion) {
            this.completion = completion;
        }

        void done(int code, String desc) {
            if (completion == null) {
                return;
            }
            if (code == 0) {
                completion.onSuccess();
            } else {
                completion.onFailed(new Code(code, desc));
            }
        }
    }

    public static class RPCCompletionProxy {
        private final ServiceId dest;
        private final Hydra.RPCCompletion completion;

        public RPCCompletionProxy(ServiceId dest, Message msg, Hydra.RPCCompletion completion) {
            this.dest = dest;
            this.completion = completion;
        }
    }

    public static synchronized void jniAddDelegate(Hydra.Delegate delegate) {
        DELEGATES.add(delegate);
    }

    /** Received messages would go to this listener; no Hydra service sends any here. */
    public static synchronized void addHydraListener(Hydra.Listener listener) {
    }

    private static void setState(Hydra.State next) {
        Hydra.State old = state;
        state = next;
        List<Hydra.Delegate> delegates;
        synchronized (HydraJNIProxy.class) {
            delegates = new ArrayList<>(DELEGATES);
        }
        for (Hydra.Delegate delegate : delegates) {
            delegate.onStateChanged(old, next);
        }
        log("state " + old + " -> " + next);
    }

    private static void log(String message) {
        if (logger != null) {
            logger.log(2, message);
        }
    }

    public static int jniInit(long appId, String lbsServer) {
        instanceId = System.nanoTime();
        setState(Hydra.State.Anonymous);
        return 0;
    }

    public static int jniInitWithTest(long sdkAppId, String lbsServerHost, String lbsServerPort, short lbsHostFormat,
            String socks5Url, short socks5ServerPort, int userConnectRetryWaitingSeconds, String userId,
            short connectDirect, int connectRetryMaxCount) {
        return jniInit(sdkAppId, lbsServerHost);
    }

    public static int jniDeinit() {
        userId = 0;
        setState(Hydra.State.Unavailable);
        return 0;
    }

    public static void jniLogin(long uid, Token token, CompletionProxy completion) {
        if (state == Hydra.State.Unavailable) {
            completion.done(1001, "not initialized");
            return;
        }
        setState(Hydra.State.LoggingIn);
        if (RoomServer.get().checkToken(uid, new String(token.getToken()))) {
            userId = uid;
            lastServerAcceptTs = System.currentTimeMillis();
            setState(Hydra.State.LogedIn);
            completion.done(0, "");
        } else {
            setState(Hydra.State.Anonymous);
            completion.done(RoomServer.TOKEN_INVALID, "token invalid");
        }
    }

    public static void jniLogout() {
        userId = 0;
        synchronized (HydraJNIProxy.class) {
            GROUPS.clear();
            DIGIT_GROUPS.clear();
        }
        if (state != Hydra.State.Unavailable) {
            setState(Hydra.State.Anonymous);
        }
    }

    public static void jniRefreshToken(Token token, CompletionProxy completion) {
        boolean ok = userId != 0 && RoomServer.get().checkToken(userId, new String(token.getToken()));
        completion.done(ok ? 0 : RoomServer.TOKEN_INVALID, ok ? "" : "token invalid");
    }

    public static long getUserId() {
        return userId;
    }

    public static long getInstanceId() {
        return instanceId;
    }

    public static void setLogger(Hydra.Logger hydraLogger) {
        logger = hydraLogger;
    }

    public static long getSyncedTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getLastServerAcceptTs() {
        return lastServerAcceptTs;
    }

    /** The chat-room server runs no Hydra services: every call fails with "not found". */
    public static long jniRPC(ServiceId dest, Message msg, RPCCompletionProxy completion) {
        long ackId;
        synchronized (HydraJNIProxy.class) {
            ackId = nextAckId++;
        }
        if (completion.completion != null) {
            completion.completion.onFailed(ackId, dest, userId == 0 ? new Code(RoomServer.UNAUTHORIZED, "not logged in")
                    : new Code(RoomServer.NOT_FOUND, "no service " + (dest == null ? "" : dest.getName())), null);
        }
        return ackId;
    }

    public static synchronized void jniSubscribe(List<String> groups) {
        GROUPS.addAll(groups);
    }

    public static synchronized void jniUnsubscribe(List<String> groups) {
        GROUPS.removeAll(groups);
    }

    public static synchronized void jniSubscribeDGroups(List<DigitGroup> groups) {
        for (DigitGroup group : groups) {
            DIGIT_GROUPS.add(group.getId());
        }
    }

    public static synchronized void jniUnsubscribeDGroups(List<DigitGroup> groups) {
        for (DigitGroup group : groups) {
            DIGIT_GROUPS.remove(group.getId());
        }
    }
}
