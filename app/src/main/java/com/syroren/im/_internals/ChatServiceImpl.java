/*
 * Sends chat messages through the native layer and turns native notifications back into listener
 * callbacks and completion results. Sends to chat-room receivers become a MessagePacket built by
 * the first SendingExtension that returns one, and their completions wait in
 * mSendMessageCompletions until a type 301 notification arrives. Other sends are validated and
 * passed natively with their options, and their completions wait in CHAT_SERVICE_COMPLETIONS until
 * a type 307 state update reports Archived or Failed. handleNotify decodes each notification by
 * type and hands listener callbacks to HummerDispatch.runOutAction. Message listeners are keyed by
 * receiver id and state listeners by message uuid, and each map has a default key whose listeners
 * hear every event. initService registers this object for notifications and registers the content
 * codecs.
 */
package com.syroren.im._internals;

import android.text.TextUtils;

import com.syroren.im.Error;
import com.syroren.im.ErrorEnum;
import com.syroren.im.HMR;
import com.syroren.im._internals.bridge.helper.HummerDispatch;
import com.syroren.im._internals.bridge.helper.HummerNative;
import com.syroren.im._internals.bridge.helper.HummerNotification;
import com.syroren.im._internals.bridge.marshall.Marshallable;
import com.syroren.im._internals.log.Log;
import com.syroren.im._internals.utility.CompletionUtils;
import com.syroren.im._internals.utility.HMRCompletion;
import com.syroren.im._internals.utility.HMRContext;
import com.syroren.im._internals.utility.RequestIdBuilder;
import com.syroren.im._internals.utility.ServiceProvider;
import com.syroren.im.model.RequestId;
import com.syroren.im.model.chat.AppContent;
import com.syroren.im.model.chat.Content;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.MessageOptions;
import com.syroren.im.model.chat.contents.Audio;
import com.syroren.im.model.chat.contents.CustomContent;
import com.syroren.im.model.chat.contents.Image;
import com.syroren.im.model.chat.contents.Text;
import com.syroren.im.model.chat.contents.Video;
import com.syroren.im.model.chat.states.Archived;
import com.syroren.im.model.chat.states.Failed;
import com.syroren.im.model.chat.states.Init;
import com.syroren.im.model.chat.store.MessageStoreStrategy;
import com.syroren.im.model.id.IDFactory;
import com.syroren.im.model.id.IDType;
import com.syroren.im.model.id.Identifiable;
import com.syroren.im.model.id.User;
import com.syroren.im.service.ChatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ChatServiceImpl implements ChatService, ServiceProvider.Service, HummerNative.NotificationListener {

    private static final String TAG = "ChatServiceImpl";
    /**
     * Map key for message listeners added with a null receiver; their set is merged into every
     * message dispatch, whatever the message target.
     */
    private static final String DEFAULT_MESSAGE_LISTENER_KEY = "default_message_listener_key";
    /**
     * Map key for state listeners added with a null message; they hear every state change, in
     * addition to those keyed by the message uuid.
     */
    private static final String DEFAULT_STATE_LISTENER_KEY = "default_state_listener_key";

    /**
     * Static, so all instances share these listeners; the set ignores duplicates, and iteration
     * runs over a snapshot, so adding or removing a listener during a callback does not disturb
     * the loop.
     */
    private static final Set<MessageServiceListener> MESSAGE_SERVICE_LISTENERS = new CopyOnWriteArraySet<>();
    /**
     * Completions of chat-room sends, keyed by request id; each is removed when the matching type
     * 301 notification arrives, so it is dispatched at most once.
     */
    private static final Map<RequestId, HMRCompletion> mSendMessageCompletions = new ConcurrentHashMap<>();
    /**
     * Completions of non-chat-room sends; an entry stays until a state update for its request id
     * reports Archived or Failed.
     */
    private static final Map<RequestId, HMRCompletion> CHAT_SERVICE_COMPLETIONS = new ConcurrentHashMap<>();

    /**
     * Maps a receiver id as a string, or DEFAULT_MESSAGE_LISTENER_KEY, to listeners; this is a
     * plain HashMap, so every access is made while holding its own monitor.
     */
    private final Map<String, HashSet<MessageListener>> mMessageListeners = new HashMap<>();
    /**
     * Maps a message uuid, or DEFAULT_STATE_LISTENER_KEY, to state listeners; it is guarded the
     * same way, by synchronizing on the map.
     */
    private final Map<String, HashSet<StateListener>> mStateListeners = new HashMap<>();

    /**
     * Consulted in registration order by makeSendMessage and completionMessage; the first
     * extension that answers decides.
     */
    private static List<SendingExtension> sendingExtensions = new ArrayList<>();

    /**
     * Prefixes of sender and receiver strings, which extractUserPrefix strips to get numeric ids;
     * for example makeChatRoom(7) yields "chatroom_7" and makeChatRoomUser(7) yields
     * "chatroom_/user_7".
     */
    public static final String CHAT_ROOM_SENDER_PREFIX = "user_";
    public static final String CHAT_ROOM_RECEIVER_PREFIX = "chatroom_";
    public static final String CHAT_ROOM_USER_RECEIVER_PREFIX = "chatroom_/user_";

    public static final String MSG_TYPE_CHAT_ROOM_TEXT = "hmr_text/";
    public static final String MSG_TYPE_CHAT_ROOM_SIGNAL = "hmr_chatRoom_signal/";

    /**
     * Registers codecs for the five built-in content types; initService calls it so they are in
     * place before messages are built or decoded.
     */
    private static void registerChatContentCodes() {
        Text.registerCodecs();
        Image.registerCodecs();
        Audio.registerCodecs();
        Video.registerCodecs();
        CustomContent.registerCodecs();
    }

    /**
     * Appends to the list, so earlier registrations take precedence both when building packets and
     * when parsing messages.
     */
    public static void registerSendingExtension(SendingExtension extension) {
        sendingExtensions.add(extension);
    }

    /**
     * Asks each extension in turn and returns the first non-null packet; if no extension produces
     * one, the result is null and that null is what sendMessage hands to the native call.
     */
    private static MessagePacket makeSendMessage(Message message) {
        for (SendingExtension extension : sendingExtensions) {
            MessagePacket packet = extension.makeMessagePacket(message);
            if (null != packet) return packet;
        }

        return null;
    }

    /**
     * Returns true as soon as one extension reports that it filled in the message from the raw
     * fields, and later extensions are not asked. False means no extension recognised the message;
     * handleNotify then logs an error and drops the notification.
     */
    private static boolean completionMessage(Message message,
                                         int msgType,
                                         long userId,
                                         long roomId,
                                         String data) {
        for (SendingExtension extension : sendingExtensions) {
            if (extension.parseMessage(message, msgType, userId, roomId, data)) {
                return true;
            }
        }

        return false;
    }

    private String makeChatRoomUser(long userId) { return CHAT_ROOM_USER_RECEIVER_PREFIX + userId; }
    private String makeChatRoom(long roomId) {
        return CHAT_ROOM_RECEIVER_PREFIX + roomId;
    }

    private long ExtractUserId(String text) {
        return extractUserPrefix(text, CHAT_ROOM_SENDER_PREFIX);
    }

    private long ExtractChatRoomId(String text) {
        return extractUserPrefix(text, CHAT_ROOM_RECEIVER_PREFIX);
    }

    private long extractChatRoomUserId(String text) {
        return extractUserPrefix(text, CHAT_ROOM_USER_RECEIVER_PREFIX);
    }

    /**
     * Removes every occurrence of the prefix and parses the rest as a long. For example, "user_42"
     * with "user_" gives 42. An empty or null text gives 0, and so does any leftover that is not a
     * number, such as "user_abc", because the parse error is swallowed.
     */
    private long extractUserPrefix(String text, String prefix) {
        if (TextUtils.isEmpty(text)) return 0;
        text = text.replace(prefix, "");
        long id = 0;
        try {
            id = Long.valueOf(text);
        } catch (NumberFormatException e) {
        }
        return id;
    }

    /**
     * Routes a native notification by its type code. 301 resolves chat-room send completions, 302
     * to 306 are generic message events parsed through the sending extensions, and 307 to 309 go
     * to dedicated handlers. Any other type is only logged. Any exception thrown directly in this
     * method is logged with the type and does not propagate.
     */
    @Override
    public void handleNotify(int type, byte[] data) {
        Log.i(TAG, "handleNotify | type: " + type);
        try {
            if (type == 301) {
                NotifyOnSendMessage notifyOnSendMessage = new NotifyOnSendMessage();
                notifyOnSendMessage.unmarshall(data);

                HummerNotification.OnSendMessage onSendMessage = (HummerNotification.OnSendMessage) notifyOnSendMessage.get();
                RequestId requestId = new RequestId(onSendMessage.getRequestId());

                // remove rather than get, so the completion leaves the map and a repeated
                // notification for the same request cannot reach it again.
                HMRCompletion completion = mSendMessageCompletions.remove(requestId);

                HummerDispatch.dispatchCompletion(completion,
                        onSendMessage.getCode(),
                        onSendMessage.getDesc());
            } else if (type >= 302 && type <= 306) {
                // 302..305: before/after sending and receiving, 306: state change
                NotifyOnMessage notifyOnMessage = new NotifyOnMessage();
                notifyOnMessage.unmarshall(data);

                HummerNotification.OnMessage notification = (HummerNotification.OnMessage) notifyOnMessage.get();
                // The message is only partly decoded at this point; a sending extension must
                // recognise msgType and the raw data to finish it.
                boolean handled = completionMessage(
                        notification.getMessage(),
                        notification.getMsgType(),
                        notification.getUserId(),
                        notification.getRoomId(),
                        notification.getData());

                if (handled) {
                    Message message = notification.getMessage();

                    // Listener callbacks run inside the visitor handed to
                    // HummerDispatch.runOutAction; type, notification and message are effectively
                    // final locals captured by it.
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            // Type 306 reaches only the state and service listeners, through
                            // notifyMessageStateChange; types 302 to 305 go to message listeners.
                            if (type == 306) {
                                notifyMessageStateChange(message);
                            } else {
                                synchronized (mMessageListeners) {
                                    // The key is built as in getMessageListenerSet and
                                    // addMessageListener: the target id as a string, so target id
                                    // 15 gives "15". A null target gives "", which leaves only
                                    // listeners stored under that key plus the defaults.
                                    String key = String.valueOf(message.getTarget() == null ? "" : Long.valueOf(message.getTarget().getId()));
                                    HashSet<MessageListener> messageListenerSet = mMessageListeners.get(key);
                                    HashSet<MessageListener> _messageListenerSet;
                                    if (messageListenerSet == null) {
                                        _messageListenerSet = new HashSet<>();
                                    } else {
                                        // The clone, joined with the default set, forms a private
                                        // set, so a listener stored under both keys is called
                                        // once, and changes to the registered sets during
                                        // callbacks do not affect this loop. The lock stays held
                                        // during callbacks, but Java monitors are reentrant, so a
                                        // callback on the same thread can still add or remove
                                        // listeners.
                                        _messageListenerSet = (HashSet<MessageListener>) messageListenerSet.clone();
                                    }
                                    HashSet<MessageListener> defMessageListenerSet = mMessageListeners.get(DEFAULT_MESSAGE_LISTENER_KEY);
                                    if (defMessageListenerSet != null) {
                                        _messageListenerSet.addAll((HashSet<MessageListener>) defMessageListenerSet.clone());
                                    }
                                    for (MessageListener listener : _messageListenerSet) {
                                        if (type == 302) {
                                            listener.beforeSendingMessage(notification.getMessage());
                                        } else if (type == 303) {
                                            listener.afterSendingMessage(notification.getMessage());
                                        } else if (type == 304) {
                                            listener.beforeReceivingMessage(notification.getMessage());
                                        } else if (type == 305) {
                                            listener.afterReceivingMessage(notification.getMessage());
                                        }
                                    }
                                }

                                // Among the service listeners, only type 305 (after receiving)
                                // triggers onMessageReceived; for types 302 to 304 this loop calls
                                // nothing.
                                synchronized (MESSAGE_SERVICE_LISTENERS) {
                                    for (MessageServiceListener listener : MESSAGE_SERVICE_LISTENERS) {
                                        if (type == 305) {
                                            listener.onMessageReceived(notification.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    Log.e(TAG, "handleNotify | completionMessage failed!");
                }
            } else if (type == 307) {

                handleOnMessageStateUpdated(data);

            } else if (type == 308) {

                handleOnMessagePrepareProgress(data);

            } else if (type == 309) {

                handleOnMessageReceived(data);

            }

        } catch (Exception ex) {
            Log.e(TAG, "handleNotify | type: " + type + ", err: " + ex.getMessage());
        }
    }

    /**
     * Decodes a state update and notifies the state, message and service listeners through
     * runOutAction, then resolves the completion of the original send. The state is read once, so
     * the visitor and the completion step test the same value.
     */
    private void handleOnMessageStateUpdated(byte[] data) {
        HummerNotification.NotifyOnMessageStateUpdated notifyOnMessageStateUpdated = new HummerNotification.NotifyOnMessageStateUpdated();
        notifyOnMessageStateUpdated.unmarshall(data);

        HummerNotification.OnMessageStateUpdated stateUpdated = notifyOnMessageStateUpdated.get();
        Message.State state = stateUpdated.getMessage().getState();

        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                notifyMessageStateChange(stateUpdated.getMessage());

                // Init is reported to message listeners as beforeSendingMessage. Archived and
                // Failed both mark the end of a send and map to afterSendingMessage. Any other
                // state reaches only the state and service listeners.
                if (state instanceof Init) {
                    synchronized (mMessageListeners) {
                        for (MessageListener listener : getMessageListenerSet(stateUpdated.getMessage())) {
                            listener.beforeSendingMessage(stateUpdated.getMessage());
                        }
                    }
                } else if (state instanceof Archived || state instanceof Failed) {
                    synchronized (mMessageListeners) {
                        for (MessageListener listener : getMessageListenerSet(stateUpdated.getMessage())) {
                            listener.afterSendingMessage(stateUpdated.getMessage());
                        }
                    }
                }
            }
        });

        // This is the request id of the send that produced the message; it keys
        // CHAT_SERVICE_COMPLETIONS, which the non-chat-room branch of sendMessage fills.
        RequestId requestId = new RequestId(stateUpdated.getRequestId());

        // Only Archived and Failed remove the completion; for any other state it stays in the map
        // for a later update. Archived reports ErrorEnum.OK, and Failed passes on the code and
        // description carried in its error.
        if (state instanceof Archived) {
            HummerDispatch.dispatchCompletion(CHAT_SERVICE_COMPLETIONS.remove(requestId),
                    ErrorEnum.OK.getCode(),
                    ErrorEnum.OK.getDesc());
        } else if (state instanceof Failed) {
            HummerDispatch.dispatchCompletion(CHAT_SERVICE_COMPLETIONS.remove(requestId),
                    ((Failed) state).error.code,
                    ((Failed) state).error.desc);
        }
    }

    /**
     * State listeners for the message uuid are called first, then the default ones, each iterated
     * from a clone so a listener may unregister during its callback. A listener registered under
     * both keys is called twice, once per loop. Service listeners are told last.
     */
    private void notifyMessageStateChange(Message message) {
        synchronized (mStateListeners) {
            HashSet<StateListener> stateListeners = mStateListeners.get(message.getUuid());
            if (stateListeners != null) {
                for (StateListener listener : (HashSet<StateListener>) stateListeners.clone()) {
                    listener.onUpdateMessageState(message, message.getState());
                }
            }
            HashSet<StateListener> defStateListeners = mStateListeners.get(DEFAULT_STATE_LISTENER_KEY);
            if (defStateListeners != null) {
                for (StateListener listener : (HashSet<StateListener>) defStateListeners.clone()) {
                    listener.onUpdateMessageState(message, message.getState());
                }
            }
        }

        synchronized (MESSAGE_SERVICE_LISTENERS) {
            for (MessageServiceListener listener : MESSAGE_SERVICE_LISTENERS) {
                listener.onMessageStateUpdated(message);
            }
        }
    }

    /**
     * Forwards the preparation progress of a message's content to every service listener; message
     * and state listeners are not involved.
     */
    private void handleOnMessagePrepareProgress(byte[] data) {
        HummerNotification.NotifyOnMessagePrepareProgress notifyOnMessagePrepareProgress = new HummerNotification.NotifyOnMessagePrepareProgress();
        notifyOnMessagePrepareProgress.unmarshall(data);

        HummerNotification.OnMessagePrepareProgress msgPrepareProgress = notifyOnMessagePrepareProgress.get();

        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (MESSAGE_SERVICE_LISTENERS) {
                    for (MessageServiceListener listener : MESSAGE_SERVICE_LISTENERS) {
                        listener.onContentProgressUpdated(msgPrepareProgress.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Each matching message listener receives a received message as beforeReceivingMessage and
     * then afterReceivingMessage, back to back; the service listeners are told afterwards.
     */
    private void handleOnMessageReceived(byte[] data) {
        HummerNotification.NotifyOnMessageReceived notifyOnMessageReceived = new HummerNotification.NotifyOnMessageReceived();
        notifyOnMessageReceived.unmarshall(data);

        HummerNotification.OnMessageReceived notification = notifyOnMessageReceived.get();

        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mMessageListeners) {
                    for (MessageListener listener : getMessageListenerSet(notification.getMessage())) {
                        listener.beforeReceivingMessage(notification.getMessage());
                        listener.afterReceivingMessage(notification.getMessage());
                    }
                }


                synchronized (MESSAGE_SERVICE_LISTENERS) {
                    for (MessageServiceListener listener : MESSAGE_SERVICE_LISTENERS) {
                        listener.onMessageReceived(notification.getMessage());
                    }
                }
            }
        });
    }

    // Listeners of the message's target plus the default listeners, as a copy
    private Set<MessageListener> getMessageListenerSet(Message message) {
        // Every caller holds the mMessageListeners monitor, because the HashMap itself is
        // unsynchronized. The key is the target id as a string, as in addMessageListener; target
        // id 15 gives "15".
        String targetKey = String.valueOf(message.getTarget() == null ? "" : Long.valueOf(message.getTarget().getId()));
        HashSet<MessageListener> targetListeners = mMessageListeners.get(targetKey);
        HashSet<MessageListener> listeners;
        if (targetListeners == null) {
            listeners = new HashSet<>();
        } else {
            listeners = (HashSet<MessageListener>) targetListeners.clone();
        }
        HashSet<MessageListener> defaultListeners = mMessageListeners.get(DEFAULT_MESSAGE_LISTENER_KEY);
        if (defaultListeners != null) {
            // This is a set union, so a listener registered under both the target key and the
            // default key appears once.
            listeners.addAll((HashSet<MessageListener>) defaultListeners.clone());
        }
        return listeners;
    }

    /**
     * Common holder for a decoded notification. Subclasses fill the notification field in
     * unmarshall, and callers cast the result of get to the HummerNotification type they expect.
     */
    private class NotifyBase extends Marshallable {

        Object notification;

        public Object get() {
            return notification;
        }
    }

    private class NotifyOnSendMessage extends NotifyBase {

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            // Fields are popped in the fixed order in which they sit in the buffer; changing the
            // order or number of pops shifts every field read after it.
            long _requestId = popInt64();
            int _code = popInt();
            String _desc = popString16UTF8();

            // The remaining message fields are read and dropped
            popInt();
            popInt();
            popString16UTF8();
            popString16UTF8();
            popInt64();
            popString16UTF8();
            popString16UTF8();
            popString32("utf-8");
            popString16();
            popString16();

            // The result carries an empty Message; handleNotify uses only the request id, code and
            // description.
            Message message = new Message();

            notification = new HummerNotification.OnSendMessage(_requestId, _code, _desc, message);
        }
    }

    private class NotifyOnMessage extends NotifyBase {

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            // Reads, in order: the state triple, uuid, timestamp, sender, one skipped string, the
            // raw data, one skipped string, the app extra, the key-value map, and then msgType,
            // userId and roomId for the sending extensions.
            Message message = new Message();
            int buildType = popInt();
            int _detail = popInt();
            String _extra = popString16UTF8();
            message.setState(Message.buildSate(buildType, _detail, _extra));

            String _uuid = popString16UTF8();
            message.setUuid(_uuid);

            long _timeStamp = popInt64();
            message.setTimestamp(_timeStamp);

            String _sender = popString16UTF8();
            // The sender string carries the "user_" prefix, so "user_42" becomes User 42, and an
            // id that cannot be parsed becomes User 0.
            message.setSender(new User(ExtractUserId(_sender)));

            popString16UTF8();

            // The raw content data is not set on the Message; it travels in the notification so a
            // SendingExtension can parse it.
            String _data = popString32("utf-8");
            popString16();

            String _appEx = popString16UTF8();
            message.setAppExtra(_appEx);

            Map<String,String> _map = popMap(String.class, String.class);
            message.setKvExtra(_map);

            int msgType = popInt();
            long userId = popInt64();
            // roomId is read with popInt2Long, whereas userId is read with popInt64.
            long roomId = popInt2Long();

            notification = new HummerNotification.OnMessage(message, msgType, userId, roomId, _data);
        }
    }

    @Override
    public void initService() {
        // Registers this instance with HummerNative so its notifications are passed to
        // handleNotify.
        HummerNative.registerNotificationListener(this);
        registerChatContentCodes();
    }

    @Override
    public void openService(HMRCompletion completion) {
        // There is nothing to open, so the completion is dispatched as a success immediately.
        CompletionUtils.dispatchSuccess(completion);
    }

    @Override
    public void closeService() { }

    @Override
    public int serviceSort() {
        return 0;
    }

    @Override
    public void send(Message message, HMR.Completion completion) {
        // The request id and wrapped completion are created before the null check, so a rejected
        // call also goes through the wrapper under "HMRSendMessage". Receiver and content are not
        // checked here; on the non-chat-room path, validSendMessage checks them.
        RequestId requestId = new RequestId(RequestIdBuilder.generateRequestId());
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRSendMessage");

        if (message == null) {
            CompletionUtils.dispatchFailure(hmrCompletion,
                    new Error(ErrorEnum.INVALID_PARAMETER, "message cannot be null"));
            return;
        }

        sendMessage(requestId, message, null, hmrCompletion);
    }

    /**
     * Identifiable是要监听的Message的receiver
     * receiver为空，表示不对receiver做区分监听
     * receiver不为空，表示只监听receiver的消息
     *
     * @param identifiable 携带receiver信息
     * @param listener 监听器
     */
    @Override
    public void addMessageListener(Identifiable identifiable, MessageListener listener) {
        if (listener != null) {
            synchronized (mMessageListeners) {
                // The key is the receiver id as a string (id 15 gives "15"), which matches the key
                // built from a message target at dispatch; a null receiver selects the default
                // key. Sets are created on first use, and being HashSets they ignore a listener
                // added twice.
                String receiverKey = DEFAULT_MESSAGE_LISTENER_KEY;
                if (identifiable != null) {
                    receiverKey = String.valueOf(identifiable.getId());
                }
                HashSet<MessageListener> messageListenerSet = mMessageListeners.get(receiverKey);
                if (messageListenerSet == null) {
                    messageListenerSet = new HashSet<>();
                    mMessageListeners.put(receiverKey, messageListenerSet);
                }
                messageListenerSet.add(listener);
            }
        }

        // The return code is reported even when listener is null and nothing was added.
        HMRContext.reportReturnCode("HMRAddMessageListener", HMRContext.getCurrentTime());
    }

    @Override
    public void removeMessageListener(Identifiable identifiable, MessageListener listener) {
        if (listener != null) {
            synchronized (mMessageListeners) {
                String receiverKey = DEFAULT_MESSAGE_LISTENER_KEY;
                if (identifiable != null) {
                    receiverKey = String.valueOf(identifiable.getId());
                }
                HashSet<MessageListener> messageListenerSet = mMessageListeners.get(receiverKey);
                // An empty set stays in the map after its last listener is removed.
                if (messageListenerSet != null) {
                    messageListenerSet.remove(listener);
                }
            }
        }

        HMRContext.reportReturnCode("HMRRemoveMessageListener", HMRContext.getCurrentTime());
    }

    @Override
    public void addStateListener(Message message, StateListener listener) {
        if (listener != null) {
            synchronized (mStateListeners) {
                // Keyed by message uuid, so the listener follows one message; a null message
                // selects the default key, whose listeners hear every state change.
                String uuidKey = DEFAULT_STATE_LISTENER_KEY;
                if (message != null) {
                    uuidKey = message.getUuid();
                }
                HashSet<StateListener> stateListenerSet = mStateListeners.get(uuidKey);
                if (stateListenerSet == null) {
                    stateListenerSet = new HashSet<>();
                    mStateListeners.put(uuidKey, stateListenerSet);
                }
                stateListenerSet.add(listener);
            }
        }

        HMRContext.reportReturnCode("HMRAddMessageStateListener", HMRContext.getCurrentTime());
    }

    @Override
    public void removeStateListener(Message message, StateListener listener) {
        if (listener != null) {
            synchronized (mStateListeners) {
                String uuidKey = DEFAULT_STATE_LISTENER_KEY;
                if (message != null) {
                    uuidKey = message.getUuid();
                }
                HashSet<StateListener> messageListenerSet = mStateListeners.get(uuidKey);
                if (messageListenerSet != null) {
                    messageListenerSet.remove(listener);
                }
            }
        }

        HMRContext.reportReturnCode("HMRRemoveMessageStateListener", HMRContext.getCurrentTime());
    }

    @Override
    public void addMessageServiceListener(MessageServiceListener listener) {
        if (listener != null) {
            // The set is already thread-safe; taking the monitor also orders these writes against
            // the synchronized iterations in the dispatch code.
            synchronized (MESSAGE_SERVICE_LISTENERS) {
                MESSAGE_SERVICE_LISTENERS.add(listener);
            }
        }

        HMRContext.reportReturnCode("HMRAddMessageServiceListener", HMRContext.getCurrentTime());
    }

    @Override
    public void removeMessageServiceListener(MessageServiceListener listener) {
        if (listener != null) {
            synchronized (MESSAGE_SERVICE_LISTENERS) {
                MESSAGE_SERVICE_LISTENERS.remove(listener);
            }
        }

        HMRContext.reportReturnCode("HMRRemoveMessageServiceListener", HMRContext.getCurrentTime());
    }

    /**
     * The content and message factories only delegate to constructors and create methods. No
     * validation happens here; on the non-chat-room path it is left to validContent at send time.
     */
    @Override
    public Text createText(String text) {
        return new Text(text);
    }

    @Override
    public Image createImage(String url, int width, int height) {
        return Image.create(url, width, height);
    }

    @Override
    public Audio createAudio(String url, int length) {
        return Audio.create(url, length);
    }

    @Override
    public Video createVideo(String url, long duration, int width, int height, int length, String coverUrl, int frames, int frameBytes) {
        return Video.create(url, duration, width, height, length, coverUrl, frames, frameBytes);
    }

    @Override
    public CustomContent createCustomContent(byte[] data) {
        return new CustomContent(data);
    }

    @Override
    public AppContent createAppContent(int app, byte[] data) {
        return new AppContent(app, data);
    }

    @Override
    public Message createMessage(Identifiable receiver, Content content) {
        return new Message(receiver, content);
    }

    @Override
    public Message createMessage(Identifiable receiver, Content content, MessageStoreStrategy storeStrategy) {
        return new Message(receiver, content, storeStrategy);
    }

    @Override
    public void sendMessage(Message message, MessageOptions options, HMR.Completion completion) {

        // Unlike send, this entry point checks content and receiver up front, so a chat-room
        // message without content is rejected before any extension sees it.
        RequestId requestId = new RequestId(RequestIdBuilder.generateRequestId());
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRSendMessageWithOptions");

        if (message == null || message.getContent() == null) {
            CompletionUtils.dispatchFailure(hmrCompletion,
                    new Error(ErrorEnum.INVALID_PARAMETER, "Message Or Content Cannot Be Null"));
            return;
        }

        if (message.getReceiver() == null) {
            CompletionUtils.dispatchFailure(hmrCompletion,
                    new Error(ErrorEnum.INVALID_PARAMETER, "Invalid Receiver"));
            return;
        }

        // A missing store strategy is replaced with a default MessageStoreStrategy, which changes
        // the caller's message object.
        if (message.getStoreStrategy() == null) {
            message.setStoreStrategy(new MessageStoreStrategy());
        }

        sendMessage(requestId, message, options, hmrCompletion);
    }

    private void sendMessage(RequestId requestId, Message message, MessageOptions options, HMRCompletion completion) {
        // Chat-room receivers go through the extension packet path and mSendMessageCompletions;
        // every other receiver type is validated and sent as a full Message with its options.
        IDType idType = IDFactory.makeType(message.getReceiver());
        if (IDType.CHAT_ROOM.equals(idType)) {
            // The completion is stored before the native call, so it is already in the map
            // whenever the 301 notification for this request id is handled.
            mSendMessageCompletions.put(requestId, completion);
            MessagePacket packet = makeSendMessage(message);
            HummerNative.sendMessage(requestId.getId(), packet);
        } else {
            // If validation fails, the completion fails immediately and nothing is stored or sent.
            Error error = validSendMessage(message);
            if (error != null) {
                CompletionUtils.dispatchFailure(completion, error);
                return;
            }
            // As in the chat-room branch, the completion is stored before the native call, so a
            // state update for this request id can find it.
            CHAT_SERVICE_COMPLETIONS.put(requestId, completion);
            HummerNative.sendMessage(requestId.getId(), message, options);
        }
    }

    /**
     * Wraps the caller's completion so both outcomes report the return code under functionName,
     * using the time taken when the wrapper was made. The caller's callback runs first and may be
     * null.
     */
    private HMRCompletion createHMRCompletion(RequestId requestId, HMR.Completion completion, final String functionName) {
        final long currentTime = HMRContext.getCurrentTime();
        return new HMRCompletion(requestId, new HMR.Completion() {
            @Override
            public void onSuccess() {
                if (completion != null) {
                    completion.onSuccess();
                }
                HMRContext.reportReturnCode(functionName, currentTime);
            }

            @Override
            public void onFailed(Error error) {
                if (completion != null) {
                    completion.onFailed(error);
                }
                HMRContext.reportReturnCode(functionName, currentTime, error);
            }
        });
    }

    /**
     * A null receiver or null content is reported as an invalid parameter.
     */
    private Error validSendMessage(Message message) {

        // A null receiver and a receiver whose own valid() check fails produce the same error.
        if (message.getReceiver() == null || !message.getReceiver().valid()) {
            return new Error(ErrorEnum.INVALID_PARAMETER, "Invalid Receiver");
        }
        if (message.getContent() == null) {
            return new Error(ErrorEnum.INVALID_PARAMETER, "Message Or Content Cannot Be Null");
        }
        // The content's own validContent result is returned as it is; a null result lets
        // sendMessage continue with the send.
        return message.getContent().validContent();
    }

    /**
     * Packet form of a chat-room message built by a SendingExtension: user and room ids, a
     * msgType, string data and two kinds of extra. The three constants are msgType values offered
     * to extensions; this class does not check them itself.
     */
    public static class MessagePacket {
        public static final int MSG_TYPE_TEXT = 10;
        public static final int MSG_TYPE_BROADCAST = 20;
        public static final int MSG_TYPE_UNICAST = 30;

        private long userId;
        private long roomId;
        private int msgType;
        private String data;
        private String extra;
        private Map<String, String> kvExtra;

        public MessagePacket() { }

        public MessagePacket(long userId,
                             long roomId,
                             int msgType,
                             String data,
                             String extra,
                             Map<String, String> kvExtra) {
            this.userId = userId;
            this.roomId = roomId;
            this.data = data;
            this.msgType = msgType;
            this.extra = extra;
            this.kvExtra = kvExtra;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public Map<String, String> getKvExtra() {
            return kvExtra;
        }

        public void setKvExtra(Map<String, String> kvExtra) {
            this.kvExtra = kvExtra;
        }
    }

    /**
     * Plug-in for chat-room traffic. makeMessagePacket returns null to decline a message.
     * parseMessage returns true only when it has filled in the Message from the raw fields, which
     * ends the search in completionMessage.
     */
    public interface SendingExtension {
        MessagePacket makeMessagePacket(Message message);

        boolean parseMessage(Message message,
                             int msgType,
                             long userId,
                             long roomId,
                             String data);
    }
}
