/*
 * Static entry point over the Hydra native layer, through HydraJNIProxy. loadLib loads the "hydra"
 * library, then init or initWithTest starts the native side; after that, login, token refresh, RPC
 * and group subscription calls pass straight to HydraJNIProxy. App Delegate and Listener objects
 * are not handed to the native side themselves; they are kept in the HydraDelegateHolders and
 * HydraListenerHolders singletons, and those holders are what gets registered during the first
 * init. Session calls are static, while RPC, subscription and listener calls are instance methods
 * reached through the single object returned by hydra().
 */
package com.renvaza;

import android.content.Context;
import android.util.Log;

import com.renvaza._internal.HydraDelegateHolders;
import com.renvaza._internal.HydraJNIProxy;
import com.renvaza._internal.HydraListenerHolders;
import com.renvaza._internal.LoadLibraryUtils;

import java.util.List;

/**
 * Interface of Hydra
 */
public class Hydra {
    /**
     * Public and static; in this class it is written only by setLBSServerIP.
     */
    public static String lbsServerIP;
    private static final String TAG = "Hydra";

    public interface Logger {
        void log(int level, String message);
    }

    /**
     * Synchronized so concurrent callers load the library one at a time. A failed load is only
     * logged, and nothing is returned or thrown to the caller.
     */
    public static synchronized void loadLib(Context context) {
        boolean loadResult = LoadLibraryUtils.loadLibrary(context, "hydra");
        if (!loadResult) {
            Log.e(TAG, "load hydra failed");
        }
    }

    /**
     * @return int
     * @throws UnsatisfiedLinkError if load library throw exception
     */
    public static int init(Context context, long appId, String lbsServer) {
        // Only on the first call across init and initWithTest, the delegate holder is registered
        // before the native init runs; the listener holder is registered after it.
        if (firstInit) {
            HydraJNIProxy.jniAddDelegate(HydraDelegateHolders.getInstance());
        }
        int ret = HydraJNIProxy.jniInit(appId, lbsServer);
        if (firstInit) {
            HydraJNIProxy.addHydraListener(HydraListenerHolders.getInstance());
        }
        // Cleared whatever ret holds, so a retry after a failed first init does not register
        // either holder again.
        firstInit = false;
        return ret;
    }

    /**
     * @throws UnsatisfiedLinkError if load library throw exception
     */
    public static int initWithTest(Context context, long sdkAppId, String lbsServerHost, String lbsServerPort, short lbsHostFormat, String socks5Url, short socks5ServerPort, int userConnectRetryWaitingSeconds, String userId, short connectDirect, int connectRetryMaxCount) {
        // Same registration order as init; the firstInit flag is shared, so whichever of the two
        // runs first does the one-time registration.
        if (firstInit) {
            HydraJNIProxy.jniAddDelegate(HydraDelegateHolders.getInstance());
        }
        int ret = HydraJNIProxy.jniInitWithTest(sdkAppId, lbsServerHost, lbsServerPort, lbsHostFormat, socks5Url, socks5ServerPort, userConnectRetryWaitingSeconds, userId, connectDirect, connectRetryMaxCount);
        if (firstInit) {
            HydraJNIProxy.addHydraListener(HydraListenerHolders.getInstance());
        }
        firstInit = false;
        return ret;
    }

    /**
     * 和Init相对应，释放内部资源。
     *
     * @return errorCode
     */
    public static int deInit() {
        return HydraJNIProxy.jniDeinit();
    }

    public static void addDelegate(Delegate delegate) {
        HydraDelegateHolders.getInstance().addDelegate(delegate);
    }

    public static void removeDelegate(Delegate delegate) {
        HydraDelegateHolders.getInstance().removeDelegate(delegate);
    }

    /**
     * A null token, a null byte array or a zero-length array fails at once with code 400 on the
     * caller's thread, and the native login is never reached; otherwise the completion is wrapped
     * in a CompletionProxy.
     */
    public static void login(long userId, Token token, Completion completion) {
        if (token == null || token.getToken() == null || token.getToken().length == 0) {
            completion.onFailed(new Code(400, "Token could not be empty"));
            return;
        }
        HydraJNIProxy.jniLogin(userId, token, new HydraJNIProxy.CompletionProxy(completion));
    }

    public static void logout() {
        HydraJNIProxy.jniLogout();
    }

    public static void refreshToken(Token token, Completion completion) {
        if (token == null || token.getToken() == null || token.getToken().length == 0) {
            completion.onFailed(new Code(400, "Token could not be empty"));
            return;
        }
        HydraJNIProxy.jniRefreshToken(token, new HydraJNIProxy.CompletionProxy(completion));
    }

    /**
     * Reads the state field held on HydraJNIProxy instead of calling into it.
     */
    public static State getState() {
        return HydraJNIProxy.state;
    }

    public static long getUserId() {
        return HydraJNIProxy.getUserId();
    }

    public static long getInstanceId() {
        return HydraJNIProxy.getInstanceId();
    }

    public static void setLogger(Logger logger) {
        HydraJNIProxy.setLogger(logger);
    }

    public static long syncedCurrentTimestamp() {
        return HydraJNIProxy.getSyncedTimestamp();
    }

    public static long getLastServerAcceptTs() {
        return HydraJNIProxy.getLastServerAcceptTs();
    }

    public static void setLBSServerIP(String lbsServerIP) {
        Hydra.lbsServerIP = lbsServerIP;
    }

    public enum State {
        Unavailable,
        Connecting,
        Anonymous,
        LoggingIn,
        LogedIn,
    }

    public enum ConnectionState {
        Disconnected,
        Connecting,
        Connected,
    }

    public interface Delegate {
        /**
         * SDK 状态的改变
         *
         * @param oldState
         * @param newState
         */
        void onStateChanged(State oldState, State newState);

        void onConnectionChanged(ConnectionState connState);

        void onKickoff(int code, String desc);

        void onTokenEvent(long userId, int event, String signature);
    }

    /**
     * Returns the long produced by jniRPC; the proxy is given dest and msg along with the
     * completion.
     */
    public long rpc(ServiceId dest, Message msg, RPCCompletion completion) {
        return HydraJNIProxy.jniRPC(dest, msg, new HydraJNIProxy.RPCCompletionProxy(dest, msg, completion));
    }

    public void subscribeStrGroups(List<String> groups) {
        HydraJNIProxy.jniSubscribe(groups);
    }

    public void subscribeDigitGroups(List<DigitGroup> groups) {
        HydraJNIProxy.jniSubscribeDGroups(groups);
    }

    public void unsubscribeStrGroups(List<String> groups) {
        HydraJNIProxy.jniUnsubscribe(groups);
    }

    public void unsubscribeDigitGroups(List<DigitGroup> groups) {
        HydraJNIProxy.jniUnsubscribeDGroups(groups);
    }

    /**
     * The holder added to here is the one registered with the native side on the first init.
     */
    public void addListener(Listener listener) {
        HydraListenerHolders.getInstance().addListener(listener);
    }

    public void removeListener(Listener listener) {
        HydraListenerHolders.getInstance().removeListener(listener);
    }

    public interface Completion {
        void onSuccess();

        void onFailed(Code code);
    }

    public interface RPCCompletion {
        /**
         * 调用成功
         *
         * @param ackId 提交到底层时分配了一个id
         * @param id    提供服务的节点
         * @param ack
         */
        void onSuccess(long ackId, ServiceId id, Message ack);

        /**
         * 调用失败
         *
         * @param ackId
         * @param id
         * @param code  错误码
         * @param ack
         */
        void onFailed(long ackId, ServiceId id, Code code, Message ack);
    }

    public interface Listener {
        void onRecv(ServiceId src, Message msg);

        /**
         * Group主推消息
         *
         * @param src   推送消息的节点
         * @param group 发往哪个组
         * @param msg
         */
        void onRecv(ServiceId src, String group, Message msg);

        /**
         * 数字Group主推消息
         */
        void onRecv(ServiceId src, DigitGroup group, Message msg);
    }

    /**
     * Private, so the only instance is the one created eagerly in the static field below.
     */
    private Hydra() {

    }

    public static Hydra hydra() {
        return hydra;
    }

    /**
     * Shared by init and initWithTest; it controls only the one-time holder registration, and
     * neither method checks it before running the native init.
     */
    private static boolean firstInit = true; // 标志 Init 方法只执行一次
    private static Hydra hydra = new Hydra();
}
