package com.syroren.im;

import android.content.Context;
import android.text.TextUtils;

import com.syroren.im._internals.bridge.helper.HummerEngine;
import com.syroren.im._internals.log.HummerLog;
import com.syroren.im._internals.log.Log;
import com.syroren.im._internals.log.Trace;
import com.syroren.im._internals.utility.CompletionUtils;
import com.syroren.im._internals.utility.DispatchQueue;
import com.syroren.im._internals.utility.HMRCompletion;
import com.syroren.im._internals.utility.HMRContext;
import com.syroren.im._internals.utility.RequestIdBuilder;
import com.syroren.im._internals.utility.ServiceProvider;
import com.syroren.im.model.RequestId;
import com.syroren.im.model.auth.TokenProvider;
import com.syroren.im.model.completion.OnFailure;
import com.syroren.im.model.completion.OnSuccess;
import com.syroren.im.model.id.Identifiable;
import com.syroren.im.model.id.User;
import com.syroren.im.model.message.BaseMessage;
import com.syroren.im.model.message.P2PMessageOptions;
import com.syroren.im.model.message.TextMessage;
import com.syroren.im.model.option.HummerOptions;
import com.syroren.im.model.user.UserOnlineStatus;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Entry point of the Hummer SDK.
 */
public final class HMR {

    private static final String TAG = "HMR";
    private static State state = State.Unavailable;
    private static TokenProvider mTokenProvider = null;
    /**
     * Every access holds the lock on this set, including the iteration that notifies listeners.
     */
    private static final Set<StateListener> mStateListeners = new HashSet<>();
    /**
     * On a kick-out the session is cleared and the state goes straight to Closed, skipping
     * Closing, so a later open passes the duplicate-login check. The handler is not removed here;
     * only close removes it.
     */
    private static final HummerEngine.KickOutHandler KICK_OUT_HANDLER = new HummerEngine.KickOutHandler() {
        @Override
        public void onHummerKickedResult(Error error) {
            me = null;
            HMRContext.region = null;
            setHummerState(State.Closed);
        }
    };
    private static User me = null;

    private HMR() {}

    /**
     * Returns if hummer engine has been initialized.
     *
     * @return if hummer engine has been initialized
     */
    private static boolean isInitialized() {
        // Either check is enough. State never returns to Unavailable once init has set it to
        // Closed.
        return HMRContext.appId != null || state != State.Unavailable;
    }

    /**
     * Initialize the Hummer engine.
     *
     * @param context Android context
     * @param appID App ID
     * @param tokenProvider Token provider
     *
     * @deprecated Use {@link #init(Context, long)} instead
     */
    @Deprecated
    public static void init(Context context, long appID, TokenProvider tokenProvider) {
        long now = HMRContext.getCurrentTime();

        // A second init is ignored, so the first appId, context and token provider stay in place.
        if (isInitialized()) {
            Log.e(TAG, Trace.method("init").info("Hummer already been initialized!", ""));
            return;
        }
        HMRContext.appId = appID;
        // Only the application context is kept, and only weakly, so no Activity is held.
        HMRContext.appContext = new WeakReference<>(context.getApplicationContext());
        HummerEngine.getInstance().init(appID, tokenProvider == null);
        mTokenProvider = tokenProvider;
        HummerEngine.setTokenProvider(mTokenProvider);

        // Services must be loaded before the state becomes Closed, because open calls openServices
        // on them.
        ServiceProvider.loadServicesIfNeeded(BuildConfig.LIBRARY_PACKAGE_NAME);

        // Moving from Unavailable to Closed notifies state listeners and makes isInitialized true.
        setHummerState(State.Closed);

        HMRContext.reportReturnCode("HMRInitWithTokenProvider", now);
    }

    /**
     * Initialize the Hummer engine.
     *
     * @param context Android context
     * @param appID   App ID
     */
    public static void init(Context context, long appID) {
        long now = HMRContext.getCurrentTime();

        if (isInitialized()) {
            Log.e(TAG, Trace.method("init").info("Hummer already been initialized!", ""));
            return;
        }
        HMRContext.appId = appID;
        HMRContext.appContext = new WeakReference<>(context.getApplicationContext());
        HummerEngine.getInstance().init(appID);

        ServiceProvider.loadServicesIfNeeded(BuildConfig.LIBRARY_PACKAGE_NAME);

        setHummerState(State.Closed);

        HMRContext.reportReturnCode("HMRInit", now);
    }

    /**
     * Set Hummer options before open session.
     *
     * @param options see {@link HummerOptions}.
     */
    public static void setHummerOptions(HummerOptions options) {
        Log.i(TAG, Trace.method("setHummerOptions").msg(options));
        if (options == null) {
            return;
        }
        HummerEngine.setHummerOptions(options);
    }

    /**
     * Open a hummer session for the given uid and region, using the token from the
     * token provider passed to init.
     *
     * @param hummerUid Hummer uid
     * @param region Region to connect
     * @param hummerTags Hummer tags (unused)
     * @param completion The call back
     *
     * @deprecated Use {@link #open(long, String, String, Completion)} instead
     */
    @Deprecated
    public static void open(long hummerUid, String region, Set<String> hummerTags,
                            Completion completion) {
        byte[] tokenBytes = null;
        String token = "";
        // mTokenProvider is set only by the deprecated init, so it is null after init(Context,
        // long) and the token stays "".
        if (mTokenProvider != null) {
            tokenBytes = mTokenProvider.getToken(hummerUid);
        }
        // A null or empty token falls back to "". The bytes are decoded with the platform default
        // charset.
        if (tokenBytes != null && tokenBytes.length > 0) {
            token = new String(tokenBytes);
        }
        doOpen(hummerUid, region, token, completion, "HMROpen");
    }

    /**
     * Open a hummer session for the given uid and region, using the token from the
     * given token provider.
     *
     * @param hummerUid Hummer uid
     * @param region Region to connect
     * @param hummerTags Hummer tags (unused)
     * @param tokenProvider The call back of token
     * @param completion The call back
     * @deprecated Use {@link #open(long, String, String, Completion)} instead
     */
    @Deprecated
    public static void open(long hummerUid, String region, Set<String> hummerTags,
                            TokenProvider tokenProvider,
                            Completion completion) {
        // This replaces the engine's token provider, including one passed to init, before the
        // token is fetched.
        HummerEngine.setTokenProvider(tokenProvider);
        byte[] tokenBytes = null;
        String token = "";
        if (tokenProvider != null) {
            tokenBytes = tokenProvider.getToken(hummerUid);
        }
        if (tokenBytes != null && tokenBytes.length > 0) {
            token = new String(tokenBytes);
        }
        doOpen(hummerUid, region, token, completion, "HMROpenWithTokenProvider");
    }

    /**
     * Open a hummer session for the given uid and region.
     *
     * @param hummerUid Hummer uid
     * @param region Region to connect
     * @param hummerTags Hummer tags (unused)
     * @param hummerToken Hummer token
     * @param completion The call back
     * @deprecated Use {@link #open(long, String, String, Completion)} instead
     */
    @Deprecated
    public static void open(long hummerUid, String region, Set<String> hummerTags,
                            String hummerToken, Completion completion) {
        doOpen(hummerUid, region, hummerToken, completion, "HMROpenWithToken");
    }

    /**
     * Open a hummer session for the given uid and region.
     *
     * @param hummerUid   Hummer uid
     * @param region      Region to connect
     * @param hummerToken Hummer token
     * @param completion  The call back
     */
    public static void open(long hummerUid, String region, String hummerToken,
                            Completion completion) {
        doOpen(hummerUid, region, hummerToken, completion, "HMROpenWithToken");
    }

    /**
     * Create and open a session
     *
     * @param hummerUid Hummer uid
     * @param region Region to connect
     * @param token Hummer token
     * @param completion Callback when session opened
     * @param funcName Name used when reporting the return code
     */
    private static void doOpen(final long hummerUid, final String region,
                               final String token, final Completion completion,
                               final String funcName) {
        // Timing starts before the task is queued, so the reported duration includes the time
        // spent waiting in the queue.
        final long now = HMRContext.getCurrentTime();
        Log.i(TAG, Trace.method("open").msg("open sdk").info("uid", hummerUid));
        final RequestId requestId = new RequestId(RequestIdBuilder.generateRequestId());
        final HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);
        // Validation and the state changes run on the work queue, not on the caller's thread. The
        // checks run in order: initialized, uid, not already open.
        HMRContext.work.async(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized()) {
                    CompletionUtils.dispatchFailure(hmrCompletion, new Error(
                            ErrorEnum.UNINITIALIZED_EXCEPTION,
                            "The Hummer SDK has not been initialized, please call 'HMR.init' firstly"
                    ));
                } else if (hummerUid < 0) {
                    CompletionUtils.dispatchFailure(hmrCompletion,
                            new Error(ErrorEnum.INVALID_PARAMETER, "Invalid Uid"));
                } else if (me != null || getState() != HMR.State.Closed) {
                    CompletionUtils.dispatchFailure(
                            hmrCompletion,
                            new Error(ErrorEnum.BAD_USER_ERROR,
                                    "Duplicate call login, please logout first"));
                } else {
                    // The handler, the Opening state, me and the region are all set before
                    // services open. A second open issued meanwhile therefore fails the duplicate
                    // check.
                    HummerEngine.addKickOutHandler(KICK_OUT_HANDLER);
                    setHummerState(State.Opening);
                    me = new User(hummerUid);
                    HMRContext.region = region;

                    // Login is attempted only after every service has opened. A failure in either
                    // step goes through doOpenFailed.
                    ServiceProvider.openServices(new HMRCompletion().onSuccess(new OnSuccess() {
                        @Override
                        public void onSuccess() {
                            Completion loginCompletion = new Completion() {
                                @Override
                                public void onSuccess() {
                                    // The state becomes Opened only after login succeeds. The
                                    // caller is told after the return code is reported.
                                    if (state == State.Opening && me != null) {
                                        setHummerState(State.Opened);
                                    }
                                    HMRContext.reportReturnCode(funcName, now);
                                    CompletionUtils.dispatchSuccess(hmrCompletion);
                                }

                                @Override
                                public void onFailed(Error error) {
                                    doOpenFailed(hmrCompletion, funcName, now, error);
                                }
                            };
                            HummerEngine.login(hummerUid, region, token, loginCompletion);
                        }
                    }).onFailure(new OnFailure() {
                        @Override
                        public void onFailure(Error error) {
                            doOpenFailed(hmrCompletion, funcName, now, error);
                        }
                    }));
                }
            }
        });
    }

    /**
     * This undoes the partial open so that the next open can pass the duplicate check. The
     * kick-out handler stays registered.
     */
    private static void doOpenFailed(HMRCompletion hmrCompletion, String funcName,
                                     long now, Error error) {
        me = null;
        HMRContext.region = null;
        setHummerState(State.Closed);
        HMRContext.reportReturnCode(funcName, now, error);
        CompletionUtils.dispatchFailure(hmrCompletion, error);
    }

    /**
     * Close the session opened previously.
     *
     * @param completion call back
     */
    public static void close(Completion completion) {
        // Unlike open, this runs synchronously on the caller's thread and does not check the
        // current state. Closing an already closed session still calls logout.
        long now = HMRContext.getCurrentTime();
        RequestId requestId = new RequestId(RequestIdBuilder.generateRequestId());
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);
        if (!isInitialized()) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(
                    ErrorEnum.UNINITIALIZED_EXCEPTION,
                    "The Hummer SDK has not been initialized, please call 'HMR.init' firstly"
            ));
            HMRContext.reportReturnCode("HMRClose", now,
                    ErrorEnum.UNINITIALIZED_EXCEPTION.getCode());
            return;
        }

        // Listeners see Closing and then Closed. Closed is set as soon as logout returns, without
        // waiting for its completion.
        setHummerState(State.Closing);
        me = null;
        HMRContext.region = null;
        HummerEngine.removeKickOutHandler(KICK_OUT_HANDLER);
        ServiceProvider.closeServices();
        // The caller's completion goes to the engine directly. hmrCompletion is used only for the
        // uninitialized failure.
        HummerEngine.logout(completion);
        setHummerState(State.Closed);
        HMRContext.reportReturnCode("HMRClose", now);
    }

    public static <Service> Service getService(Class<Service> service) {
        return ServiceProvider.get(service);
    }

    /**
     * Get the state of the hummer engine
     *
     * @return the state
     */
    public static State getState() {
        // Every call reports a return code, so avoid calling this in tight loops.
        HMRContext.reportReturnCode("HMRGetState", HMRContext.getCurrentTime());
        return state;
    }

    /**
     * Adds a listener fired when the state of the Hummer object changes.
     * The listener is notified of the current state right away.
     */
    public static void addStateListener(StateListener listener) {
        HMRContext.reportReturnCode("HMRAddStateListener", HMRContext.getCurrentTime());
        if (listener == null) {
            return;
        }

        synchronized (mStateListeners) {
            HMR.mStateListeners.add(listener);
        }
        // A null state keeps the current state and renotifies. Every listener, not only the new
        // one, receives the current state with oldState equal to newState.
        setHummerState(null);
    }

    public static void removeStateListener(StateListener listener) {
        HMRContext.reportReturnCode("HMRRemoveStateListener", HMRContext.getCurrentTime());
        if (listener == null) {
            return;
        }

        synchronized (mStateListeners) {
            HMR.mStateListeners.remove(listener);
        }
    }

    /**
     * Null means "notify with the unchanged state". For example, if the state is Opened, listeners
     * get (Opened, Opened).
     */
    private static void setHummerState(State hmrSate) {
        State oldState = state;
        if (hmrSate != null) {
            state = hmrSate;
        }
        State currState = state;
        notifyUpdateHummerState(oldState, currState);
    }

    private static void notifyUpdateHummerState(final State oldState, final State currState) {
        // Listeners are called on the main queue while the set lock is held. A listener must not
        // add or remove state listeners from its callback, because changing the HashSet during
        // iteration throws ConcurrentModificationException.
        DispatchQueue.main.sync(new Runnable() {
            @Override
            public void run() {
                synchronized (mStateListeners) {
                    for (StateListener e : mStateListeners) {
                        e.onUpdateHummerState(oldState, currState);
                    }
                }
            }
        });
    }

    /**
     * Adds a listener fired when the token of the Hummer object expires.
     * Complete the current token request with the refreshToken interface
     */
    public static void addTokenInvalidListener(TokenInvalidListener listener) {
        long now = HMRContext.getCurrentTime();
        HummerEngine.addTokenInvalidListener(listener);
        HMRContext.reportReturnCode("HMRAddTokenInvalidListener", now);
    }

    /**
     * Removes a token invalid listener
     */
    public static void removeTokenInvalidListener(TokenInvalidListener listener) {
        long now = HMRContext.getCurrentTime();
        HummerEngine.removeTokenInvalidListener(listener);
        HMRContext.reportReturnCode("HMRRemoveTokenInvalidListener", now);
    }

    /**
     * Adds a listener for certain events of the Hummer object.
     *
     * @param listener Hummer event listener
     */
    public static void addHummerListener(HummerListener listener) {
        long now = HMRContext.getCurrentTime();
        HummerEngine.addHummerListener(listener);
        HMRContext.reportReturnCode("HMRAddHummerListener", now);
    }

    /**
     * Removes a Hummer listener
     */
    public static void removeHummerListener(HummerListener listener) {
        long now = HMRContext.getCurrentTime();
        HummerEngine.removeHummerListener(listener);
        HMRContext.reportReturnCode("HMRRemoveHummerListener", now);
    }

    /**
     * Get the connection state
     *
     * @return current connection state
     */
    public static ConnectionState getConnectionState() {
        long now = HMRContext.getCurrentTime();
        ConnectionState connectionState = HummerEngine.getConnectionState();
        HMRContext.reportReturnCode("HMRGetConnectionState", now);
        return connectionState;
    }

    /**
     * Hummer IM SDK version
     *
     * @return Hummer IM SDK version
     */
    public static String getVersion() {
        long now = HMRContext.getCurrentTime();
        String version = HummerEngine.getSdkVersion();
        HMRContext.reportReturnCode("HMRGetVersion", now);
        return version;
    }

    public static User getMe() {
        return me;
    }

    public static boolean isMe(Identifiable identifiable) {
        return Identifiable.equals(me, identifiable);
    }

    /**
     * @deprecated Use {@link #refreshToken1(String, Completion)} instead
     */
    @Deprecated
    public static void refreshToken(String token) {
        // There is no initialization check here, unlike the overload that takes a completion.
        long now = HMRContext.getCurrentTime();
        HummerEngine.refreshToken(token, new Completion() {
            @Override
            public void onSuccess() {
                HMRContext.reportReturnCode("HMRRefreshToken", now);
            }

            @Override
            public void onFailed(Error error) {
                // In both deprecated refreshToken variants, a failed refresh forces the state to
                // Closed and clears me and the region.
                me = null;
                HMRContext.region = null;
                setHummerState(State.Closed);
                HMRContext.reportReturnCode("HMRRefreshToken", now, error);
            }
        });
    }

    /**
     * Update the login token; on failure the state becomes Closed
     * @param token login token
     * @param completion callback when done
     * @deprecated Use {@link #refreshToken1(String, Completion)} instead
     */
    @Deprecated
    public static void refreshToken(String token, Completion completion) {
        long now = HMRContext.getCurrentTime();
        RequestId requestId = new RequestId(RequestIdBuilder.generateRequestId());
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);
        if (!isInitialized()) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(
                    ErrorEnum.UNINITIALIZED_EXCEPTION,
                    "The Hummer SDK has not been initialized, please call 'HMR.init' firstly"
            ));
            return;
        }

        HummerEngine.refreshToken(token, new Completion() {
            @Override
            public void onSuccess() {
                HMRContext.reportReturnCode("HMRRefreshTokenWithCompletion", now);
                // The completion may be null. It is called directly rather than through
                // hmrCompletion.
                if (completion != null) {
                    completion.onSuccess();
                }
            }

            @Override
            public void onFailed(Error error) {
                me = null;
                HMRContext.region = null;
                setHummerState(State.Closed);
                HMRContext.reportReturnCode("HMRRefreshTokenWithCompletion", now, error);
                if (completion != null) {
                    completion.onFailed(error);
                }
            }
        });
    }

    /**
     * Update the login token
     *
     * @param token login token
     * @param completion callback when done
     */
    public static void refreshToken1(String token, Completion completion) {
        long now = HMRContext.getCurrentTime();
        RequestId requestId = new RequestId(RequestIdBuilder.generateRequestId());
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);
        if (!isInitialized()) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(
                    ErrorEnum.UNINITIALIZED_EXCEPTION,
                    "The Hummer SDK has not been initialized, please call 'HMR.init' firstly"
            ));
            return;
        }

        HummerEngine.refreshToken1(token, new Completion() {
            @Override
            public void onSuccess() {
                HMRContext.reportReturnCode("HMRRefreshToken1", now);
                if (completion != null) {
                    completion.onSuccess();
                }
            }

            @Override
            public void onFailed(Error error) {
                // Unlike the deprecated variants, a failure here leaves the session state
                // unchanged.
                HMRContext.reportReturnCode("HMRRefreshToken1", now, error);
                if (completion != null) {
                    completion.onFailed(error);
                }
            }
        });
    }

    public static boolean setLoggerFilePath(String logfilePath) {
        long now = HMRContext.getCurrentTime();
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(logfilePath)) {
            Log.e(TAG, Trace.method("setLoggerFilePath").msg("path must be not null")
                    .info("path", logfilePath));
            HMRContext.reportReturnCode("HMRSetLoggerFilePath", now,
                    ErrorEnum.INVALID_PARAMETER.getCode());
            return false;
        }
        Log.i(TAG, "setLoggerFilePath: " + logfilePath);
        HummerLog.instance().setLogFilePath(logfilePath);
        HMRContext.reportReturnCode("HMRSetLoggerFilePath", now);
        return true;
    }

    public static boolean setLogLevel(HMRLogLevel level) {
        long now = HMRContext.getCurrentTime();
        if (level == null) {
            Log.e(TAG, Trace.method("setLogLevel").msg("level must be not null"));
            HMRContext.reportReturnCode("HMRSetLogLevel", now,
                    ErrorEnum.INVALID_PARAMETER.getCode());
            return false;
        }

        Log.i(TAG, Trace.method("setLogLevel").info("level", level.getLevel()));
        HummerLog.instance().setLogLevel(level.getLevel());
        HMRContext.reportReturnCode("HMRSetLogLevel", now);
        return true;
    }

    public static boolean uploadLogsManually(String userInfo) {
        long now = HMRContext.getCurrentTime();
        // This always returns true; the upload result is not checked.
        HummerLog.instance().uploadLog(userInfo);
        HMRContext.reportReturnCode("HMRUploadLogsManually", now);
        return true;
    }

    public static boolean setLogCallback(HMRLogCallback callback) {
        long now = HMRContext.getCurrentTime();
        HummerLog.instance().setLogCallback(callback);
        HMRContext.reportReturnCode("HMRSetLogCallback", now);
        return true;
    }

    /**
     * Create a text Message
     *
     * @param text text
     *
     * @return TextMessage instance
     */
    public static TextMessage createTextMessage(String text) {
        return HummerEngine.createTextMessage(text);
    }

    /**
     * Send P2P message
     *
     * @param chatter  a User instance
     * @param message  the message to send
     * @param options  options
     * @param completion completion
     */
    public static void sendP2PMessage(User chatter,
                                      final BaseMessage message,
                                      final P2PMessageOptions options,
                                      Completion completion) {
        // This is forwarded as-is, with no initialization or state check.
        HummerEngine.sendP2PMessage(chatter, message, options, completion);
    }

    /**
     * Fetch online status of some users
     *
     * @param users    a set of User instances
     * @param completion completion
     */
    public static void fetchUserOnlineStatus(Set<User> users,
                                             CompletionArg<Set<UserOnlineStatus>> completion) {
        // This is forwarded as-is, with no initialization or state check.
        HummerEngine.fetchUserOnlineStatus(users, completion);
    }

    /**
     * A callback object. A method on this object is called when the operation
     * completes either in success or failure.
     */
    public interface Completion
    {
        void onSuccess();

        void onFailed(Error error);
    }

    /**
     * A callback object, same as {@link Completion}, except it allows caller to obtain
     * one callback result.
     *
     * @param <Argument> The type of callback argument
     */
    public interface CompletionArg<Argument>
    {
        void onSuccess(Argument arg);

        void onFailed(Error error);
    }

    /**
     * A callback object, same as {@link Completion}, except it allows caller to obtain
     * two callback results at the same time.
     *
     * @param <Argument1> The Type of the first callback argument
     * @param <Argument2> The Type of the second callback argument
     */
    public interface CompletionArgs<Argument1, Argument2>
    {
        void onSuccess(Argument1 arg1, Argument2 arg2);

        void onFailed(Error error);
    }

    /**
     * Hummer instance state.
     */
    public enum State {
        /**
         * Not initialized.
         */
        Unavailable,
        /**
         * Session is being opened.
         */
        Opening,
        /**
         * Session is open.
         */
        Opened,
        /**
         * Session is being closed.
         */
        Closing,
        /**
         * Session is closed.
         */
        Closed
    }

    /**
     * A listener to listen to state changes of the Hummer object.
     */
    public interface StateListener {
        /**
         * Called when the Hummer session state is updated
         *
         * @param oldState old state
         * @param newState current state
         */
        void onUpdateHummerState(State oldState, State newState);
    }

    /**
     * Connection state between the App and the Hummer server.
     */
    public enum ConnectionState {
        /**
         * UnInitialized
         */
        Unavailable,
        /**
         * Session disconnected
         */
        Disconnected,
        /**
         * Connecting
         */
        Connecting,
        /**
         * Reconnecting
         */
        Reconnecting,
        /**
         * Connected
         */
        Connected
    }

    /**
     * The listener that specifically handles token invalidation
     */
    public interface TokenInvalidListener {
        /**
         * Notify user when the previous token expired
         */
        void onHummerPreviousTokenExpired();

        /**
         * Notification user when the token expired
         * @param hummerTokenInvalidCode The cause of the invalidation
         * @param account The account corresponding to the token
         * @deprecated Should use {@link #onHummerPreviousTokenExpired()}
         */
        @Deprecated
        void onHummerTokenInvalid(TokenInvalidCode hummerTokenInvalidCode, String account);
    }

    /**
     * Token invalid cause code.
     */
    public enum TokenInvalidCode {
        /**
         * The previous token is expired.
         */
        EXPIRED(2003);

        /**
         * EXPIRED's 2003 is the same value as Error.Code.TokenExpired.
         */
        private int code;

        TokenInvalidCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Hummer Listener
     */
    public interface HummerListener {
        /**
         * Notified when the user is forced offline
         *
         * @param errCode error code
         * @param reason Forced offline reason
         */
        void onForceoutOffline(int errCode, String reason);

        /**
         * The current session token is about to expire;
         * refresh the token on the app layer to prevent the token from expiring.
         */
        void onHummerTokenWillExpired();

        /**
         * Notified when the connection state changes
         *
         * @param previousConnectionState The previous state before the Notification
         * @param currentConnectionState  The current state of the notification
         * @param account                 The account corresponding to the connection state
         */
        void onConnectionStateChanged(ConnectionState previousConnectionState,
                                      ConnectionState currentConnectionState, String account);

        void onP2PTextMessageReceived(User sender, TextMessage message);
    }

    public enum HMRLogLevel {

        HMR_LOG_LEVEL_VERBOSE(0),
        HMR_LOG_LEVEL_DEBUG(1),
        HMR_LOG_LEVEL_INFO(2),
        HMR_LOG_LEVEL_WARNING(3),
        HMR_LOG_LEVEL_ERROR(4),
        /**
         * The values jump from 4 to 10, so 5 through 9 map to no level.
         */
        HMR_LOG_LEVEL_RELEASE(10);
        private int level;
        HMRLogLevel(int level) {
            this.level = level;
        }
        public int getLevel() {
            return this.level;
        }

        /**
         * Unknown values fall back to VERBOSE. For example, toLevel(5) returns VERBOSE and
         * toLevel(10) returns RELEASE.
         */
        public static HMRLogLevel toLevel(int level) {
            for (HMRLogLevel e : HMRLogLevel.values()) {
                if (e.getLevel() == level) {
                    return e;
                }
            }
            return HMR.HMRLogLevel.HMR_LOG_LEVEL_VERBOSE;
        }
    }

    public interface HMRLogCallback {
        void onHmrLogWithLevel(HMRLogLevel level, String message);
    }
}
