/*
 * Implements the chat room API by sending each request to the native layer and completing it when
 * the matching result notification comes back. Each public operation takes a fresh RequestId from
 * newRequestId and, apart from createChatRoom, validates its arguments. It then stores the
 * completion in a static map keyed by that RequestId and calls ChatRoomNative with the id's long
 * value. handleNotify receives every native payload and routes it by type to a handler, which
 * parses it with one of the Notify subclasses of Marshallable, removes the pending completion by
 * request id, dispatches it and reports the return code. Pushes that carry no request id go to the
 * registered ChatRoomListener or MemberListener sets through HummerDispatch.runOutAction. All maps
 * and listener sets are static and so shared across instances, and no payload reaches this class
 * until initService has registered it with HummerNative.
 */
package com.syroren.im.chatroom._internals;

import android.text.TextUtils;

import com.syroren.im.Error;
import com.syroren.im.ErrorEnum;
import com.syroren.im.HMR;
import com.syroren.im._internals.ChatServiceImpl;
import com.syroren.im._internals.bridge.helper.HummerDispatch;
import com.syroren.im._internals.bridge.helper.HummerNative;
import com.syroren.im._internals.bridge.marshall.Marshallable;
import com.syroren.im._internals.log.Log;
import com.syroren.im._internals.log.Trace;
import com.syroren.im._internals.utility.CompletionUtils;
import com.syroren.im._internals.utility.HMRCompletion;
import com.syroren.im._internals.utility.HMRCompletionArg;
import com.syroren.im._internals.utility.HMRContext;
import com.syroren.im._internals.utility.RequestIdBuilder;
import com.syroren.im._internals.utility.ServiceProvider;
import com.syroren.im.chatroom.Challenges;
import com.syroren.im.chatroom.ChatRoomInfo;
import com.syroren.im.chatroom.ChatRoomService;
import com.syroren.im.chatroom._internals.helper.ChatRoomNative;
import com.syroren.im.chatroom._internals.helper.ChatRoomNotification;
import com.syroren.im.chatroom.model.attribute.ChatRoomAttributeOptions;
import com.syroren.im.chatroom.model.attribute.ChatRoomExtraAttribute;
import com.syroren.im.chatroom.model.attribute.FetchRoomBasicAttributesResult;
import com.syroren.im.chatroom.model.attribute.RoomBasicAttributesOptions;
import com.syroren.im.chatroom.model.kick.KickUserOptions;
import com.syroren.im.chatroom.model.role.RoleOptions;
import com.syroren.im.model.RequestId;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.contents.Text;
import com.syroren.im.model.fetch.FetchingParams;
import com.syroren.im.model.fetch.FetchingResult;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.User;
import com.syroren.im.model.kick.KickOff;
import com.syroren.im.model.kick.KickOffEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays three roles at once: the public ChatRoomService API, a ServiceProvider.Service with init,
 * open, close and sort hooks, and the HummerNative notification listener that receives results and
 * pushes. Every field is static, so the pending maps and listener sets belong to the class rather
 * than to one instance.
 */
public class ChatRoomServiceImpl implements ChatRoomService, ServiceProvider.Service,
        HummerNative.NotificationListener {

    /**
     * Lower end of the valid room id range that validRoomId checks. Because it is 1, a room id of
     * 0 is rejected along with every negative id.
     */
    private static final long MIN_ROOM_ID = 1;
    /**
     * Valid room ids form the closed range MIN_ROOM_ID..MAX_ROOM_ID, which validRoomId enforces.
     * (1L << 32) - 2 is 4294967294, so 0, every negative id and every id from 4294967295 upward
     * are rejected. The shift must stay on a long literal. With an int, 1 << 32 shifts by 0 and
     * gives 1, which would make the bound -1 and reject every room.
     */
    private static final long MAX_ROOM_ID = (1L << 32) - 2;

    /**
     * Log tag used by the dispatch switches when a handler throws, and by fetchHistoryMessages
     * when validation fails.
     */
    private static final String TAG = "ChatRoomService";

    /**
     * Messages paired with ErrorEnum.INVALID_PARAMETER for argument failures. Which user message a
     * method uses depends on the method, not on the argument: kick, isMuted, fetchUserInfo and
     * batchFetchUserInfos report INVALID_UID, while kickUser, muteMember, addRole and the role
     * setters report INVALID_OPERATED_UID for the same null or negative id check.
     */
    private static final String INVALID_ROOM_ID = "Invalid RoomId";
    private static final String INVALID_UID = "Invalid Uid";
    private static final String INVALID_OPERATED_UID = "Invalid Operated Uid";

    /**
     * Maps the raw long request id to its RequestId, so reportReturnCode can recover the start
     * time from the id carried in a native payload. newRequestId fills it and reportReturnCode
     * drains it. The entry is removed on the first report, so each request is reported at most
     * once. A request that is never reported keeps its entry.
     */
    private static final Map<Long, RequestId> mRequestIdMap = new ConcurrentHashMap<>();
    /**
     * The listener sets are copy-on-write and are also locked on the set itself, both in
     * add/remove and in every dispatch loop. While a loop runs, add or remove from another thread
     * waits for it to finish. A listener can add or remove from inside its own callback on the
     * same thread, because monitors are reentrant. In that case the running loop keeps iterating
     * the snapshot it started with.
     */
    private static final Set<ChatRoomListener> mRoomListeners = new CopyOnWriteArraySet<>();
    /**
     * Receives the 519 to 531 member pushes, while mRoomListeners receives the 409 to 415 room
     * pushes. Both sets follow the locking rule described above.
     */
    private static final Set<MemberListener> mRoomMemberListeners = new CopyOnWriteArraySet<>();
    /**
     * Pending completions per operation, keyed by RequestId. Each entry is put before the native
     * call and removed by the matching result handler, so a completion fires at most once, and a
     * duplicate or late result finds nothing. Handlers look entries up with a RequestId newly
     * built from the payload's long id, so lookups rely on RequestId comparing equal by that id.
     * All maps are static, so every instance of this class shares them.
     */
    private static final Map<RequestId, HMRCompletionArg<ChatRoom>> mCreateChatRoomCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchMembers and drained by the 506 handler, which completes it with
     * info.getUsers() from the parsed payload.
     */
    private static final Map<RequestId, HMRCompletionArg<List<User>>> mFetchMembersCompletions =
            new ConcurrentHashMap<>();
    /**
     * Shared by fetchRoleMembers and fetchRoomUsersByRole. The 507 and 518 handlers both remove
     * from this one map, so a result of either type completes whichever request carries its id.
     */
    private static final Map<RequestId, HMRCompletionArg<Map<String, List<User>>>> mFetchRoleMembersCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchMemberCount. The 406 handler completes it with the count popped as an int and
     * boxed to Integer.
     */
    private static final Map<RequestId, HMRCompletionArg<Integer>> mFetchMemberCountCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchBasicInfo. The 403 handler turns the payload's props map into the
     * ChatRoomInfo value before completing.
     */
    private static final Map<RequestId, HMRCompletionArg<ChatRoomInfo>> mFetchBasicInfoCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchMutedUsers and drained by the 510 handler, whose parser keeps the ids in a
     * Set, so a repeated id reaches the result once.
     */
    private static final Map<RequestId, HMRCompletionArg<Set<User>>> mFetchMuteUsersCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by isMuted. The 511 handler completes it with the boolean read last from the payload.
     */
    private static final Map<RequestId, HMRCompletionArg<Boolean>> mIsMutedCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchOnlineUserInfoList and drained by the 517 handler, which shares its parser
     * with 516 but not this map.
     */
    private static final Map<RequestId, HMRCompletionArg<Map<User, Map<String, String>>>> mFetchOnlineUserInfoListCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by batchFetchUserInfos and drained by the 516 handler. The result maps each user to
     * that user's own string map.
     */
    private static final Map<RequestId, HMRCompletionArg<Map<User, Map<String, String>>>> mBathFetchUserInfosCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchUserInfo. The 515 handler completes it with one user's string map.
     */
    private static final Map<RequestId, HMRCompletionArg<Map<String, String>>> mFetchUserInfoCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by dismissChatRoom only when a completion is given. The 402 handler drains it and
     * reports the result in both cases.
     */
    private static final Map<RequestId, HMRCompletion> mDismissChatRoomCompletions =
            new ConcurrentHashMap<>();
    /**
     * Holds the adapter built in join, not the caller's Challenges.JoiningCompletion. The 501
     * handler completes that adapter, which forwards to onSucceed or onFailure.
     */
    private static final Map<RequestId, HMRCompletion> mJoinRoomCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by leave and drained by the 502 handler, which also reports.
     */
    private static final Map<RequestId, HMRCompletion> mLeaveRoomCompletions =
            new ConcurrentHashMap<>();
    /**
     * Shared by kick and kickUser. Both are completed by the 503 handler and reported under the
     * method name their own wrapper was given.
     */
    private static final Map<RequestId, HMRCompletion> mKickCompletions =
            new ConcurrentHashMap<>();

    /**
     * Filled by fetchRoomExtraAttributes and completed by the 441 handler with the
     * ChatRoomExtraAttribute built from the parsed payload.
     */
    private static final Map<RequestId, HMRCompletionArg<ChatRoomExtraAttribute>> FETCH_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS =
            new ConcurrentHashMap<>();
    /**
     * This map and the next three hold set, update, delete and clear requests. The 442, 443, 444
     * and 445 handlers drain them in that order, one map each, and each reports itself.
     */
    private static final Map<RequestId, HMRCompletion> SET_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS =
            new ConcurrentHashMap<>();
    private static final Map<RequestId, HMRCompletion> UPDATE_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS =
            new ConcurrentHashMap<>();
    private static final Map<RequestId, HMRCompletion> DELETE_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS =
            new ConcurrentHashMap<>();
    private static final Map<RequestId, HMRCompletion> CLEAR_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS =
            new ConcurrentHashMap<>();

    /**
     * Shared by changeBasicInfo and updateRoomBasicAttributes. Requests from both are completed by
     * the 404 handler, and both are reported through the createHMRCompletion wrapper.
     */
    private static final Map<RequestId, HMRCompletion> mChangeBasicInfoCompletions =
            new ConcurrentHashMap<>();
    /**
     * The mute and unmute maps are drained by the 508 and 509 handlers. Both parse only the common
     * prefix and report themselves.
     */
    private static final Map<RequestId, HMRCompletion> mMuteMemberCompletions =
            new ConcurrentHashMap<>();
    private static final Map<RequestId, HMRCompletion> mUnMuteMemberCompletions =
            new ConcurrentHashMap<>();
    /**
     * The three user-info write maps are drained by the 512, 513 and 514 handlers, each of which
     * reads only the request id, code and desc.
     */
    private static final Map<RequestId, HMRCompletion> mSetUserInfoCompletions =
            new ConcurrentHashMap<>();
    private static final Map<RequestId, HMRCompletion> mDeleteUserInfoByKeysCompletions =
            new ConcurrentHashMap<>();
    private static final Map<RequestId, HMRCompletion> mAddOrUpdateUserInfoCompletions =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchHistoryMessages. The 601 handler completes it with the FetchingResult
     * assembled while parsing.
     */
    private static final Map<RequestId, HMRCompletionArg<FetchingResult>> mFetchHistoryMessagesCompletions =
            new ConcurrentHashMap<>();

    /**
     * Shared by addRole, removeRole, setUserRole and deleteUserRole. Only the 504 and 505 handlers
     * remove entries from it, and each does so by request id, so either handler can complete a
     * request from any of the four methods.
     */
    private static final Map<RequestId, HMRCompletion> CHAT_ROOM_COMPLETIONS =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchUserRole and drained by the 561 handler with the role string read after the
     * room id.
     */
    private static final Map<RequestId, HMRCompletionArg<String>> FETCH_USER_ROLE_COMPLETIONS =
            new ConcurrentHashMap<>();
    /**
     * Filled by fetchRoomBasicAttributes and drained by the 446 handler, which reports under its
     * own method name.
     */
    private static final Map<RequestId, HMRCompletionArg<FetchRoomBasicAttributesResult>> FETCH_ROOM_BASIC_ATTRIBUTES_COMPLETIONS =
            new ConcurrentHashMap<>();
    /**
     * Turns a sender id string into a numeric user id. Every occurrence of "user_" is removed, and
     * the rest is parsed as a decimal long: "user_12345" gives 12345. Null, an empty string or a
     * non-numeric remainder such as "user_abc" gives 0. A leading minus survives, so "user_-7"
     * gives -7.
     */
    private long extractUserId(String id) {
        // TextUtils.isEmpty is true for both null and the empty string, so neither reaches
        // replace, which would throw on null.
        if (TextUtils.isEmpty(id)) {
            return 0;
        }

        // replace removes every occurrence, not just a leading one, so "user_1user_2" becomes "12"
        // and parses to 12. A string without the marker is parsed as is, so "42" gives 42.
        String idStr = id.replace("user_", "");

        try {
            // parseLong takes an optional sign and decimal digits only. A remainder with spaces,
            // such as " 5", or one beyond the long range throws NumberFormatException and ends as
            // 0.
            return Long.parseLong(idStr);
        } catch (NumberFormatException e) {
            // The failure is not logged, so a sender that did not parse cannot be told apart from
            // one whose id really is 0.
            return 0;
        }

    }

    /**
     * Entry point for every native notification. It routes on the hundreds of the type using
     * integer division. For example, 412 / 100 = 4 goes to the room handler, 523 / 100 = 5 goes to
     * the member handler, and 601 / 100 = 6 goes to the message handler. Any other quotient,
     * including those from negative types, is dropped without logging beyond the line below.
     */
    @Override
    public void handleNotify(int type, byte[] notification) {
        // The log line comes before routing, so types that are later ignored, such as 405 or 700,
        // still appear in the log.
        Log.i(TAG, "handleNotify | type: " + type);

        switch (type / 100) {
            case 4:
                handleRoomEvent(type, notification);
                break;
            case 5:
                handleRoomMember(type, notification);
                break;
            case 6:
                handleRoomMessage(type, notification);
                break;
            default:
                break;
        }
    }

    /**
     * Only 601 is handled; every other 6xx type is ignored.
     */
    private void handleRoomMessage(int type, byte[] notification) {
        // The switch has one case and no default, so an unmatched 6xx type leaves without any log
        // beyond the one in handleNotify.
        switch (type) {
            case 601:  // OnFetchHistoryMessages
                try {
                    // Parsing, the completion lookup, dispatch and reporting all run inside this
                    // try. If parsing throws, the error is logged here and the pending completion
                    // stays in its map, because the removal comes after parsing.
                    handleFetchHistoryMessagesCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMessage | type: " + type + ", err: " + e.getMessage());
                }
                break;
        }
    }
    
    /**
     * 401 to 406 and 441 to 446 complete this client's own requests by request id. 409 to 415 are
     * pushed to ChatRoomListeners. Each call has its own try, so a payload that fails to parse or
     * cast is logged and dropped, and no exception leaves handleNotify. Types not listed, such as
     * 405, 407 and 411, are ignored.
     */
    private void handleRoomEvent(int type, byte[] notification) {
        switch (type) {
            // The 401 to 406 payloads start with the request id, code and desc prefix. Each
            // handler removes its completion from its own map.
            case 401:  // OnCreateChatRoom
                try {
                    handleCreateChatRoomCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 402 carries only that prefix. The push that tells listeners a room was dismissed is
            // 409, a separate type.
            case 402:  // OnDisMiss
                try {
                    handleDismissChatRoomCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 403 and 404 share the NotifyOnRoomProps layout. 403 builds a ChatRoomInfo from the
            // map, while 404 completes without a value.
            case 403:  // OnFetchBasicInfo
                try {
                    handleFetchBasicInfoCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 404:  // OnChangeBasicInfo
                try {
                    handleChangeBasicInfoCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 406:   // OnFetchMemberCount
                try {
                    handleFetchMemberCountCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 409 and 410 carry no request id. Both are parsed with NotifyOnBasicInfoChanged and
            // pushed to ChatRoomListeners through HummerDispatch.runOutAction.
            case 409:
                try {
                    handleOnChatRoomDismissed(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 410:
                try {
                    handleOnBasicInfoChanged(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 412 to 415 share NotifyOnRoomExtraAttributesChanged. Only the listener method that
            // is called differs.
            case 412:
                try {
                    handleOnRoomExtraAttributesSet(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 413:
                try {
                    handleOnRoomExtraAttributesUpdate(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 414:
                try {
                    handleOnRoomExtraAttributesDelete(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 415:
                try {
                    handleOnRoomExtraAttributesClear(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 441 to 446 are results of this client's attribute requests. Each payload begins with
            // the same request id, code and desc prefix as the 40x results, followed by the room
            // id.
            case 441:
                try {
                    handleFetchRoomExtraAttributesResult(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 442:
                try {
                    handleSetRoomExtraAttributesResult(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 443:
                try {
                    handleUpdateRoomExtraAttributesResult(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 444:
                try {
                    handleDeleteRoomExtraAttributesResult(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 445:
                try {
                    handleClearRoomExtraAttributesResult(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 446:
                try {
                    handleFetchRoomBasicAttributesResult(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomEvent | type: " + type + ", err: " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 501 to 518 and 561 complete pending requests by request id. 519 to 531 are fanned out to
     * MemberListeners. Any type not listed is ignored.
     */
    private void handleRoomMember(int type, byte[] notification) {
        switch (type) {
            case 501:  // OnJoinRoom
                try {
                    handleJoinRoomCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 502 is parsed by NotifyOnLeaveChatRoom, which reads the prefix and the room id and
            // nothing more.
            case 502:  // OnExitRoom
                try {
                    handleLeaveRoomCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 503 completes requests from both kick and kickUser, which share mKickCompletions.
            // The wrapper in each entry does the reporting.
            case 503:  // OnKickUser
                try {
                    handleKickUserCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 504:  // OnAddRole
                try {
                    handleAddRoleCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 505:  // OnRemoveRole
                try {
                    handleRemoveRoleCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 506 to 511 are fetch and mute results. Each handler takes its completion from a
            // separate map and reports under its own method name.
            case 506:  // OnFetchMembers
                try {
                    handleFetchMembersCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 507:  // OnFetchRoleMembers
                try {
                    handleFetchRoleMembersCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 508:  // OnMuteMember
                try {
                    handleMuteMemberCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 509:  // OnUnMuteMember
                try {
                    handleUnMuteMemberCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 510:  // OnFetchMutedUsers
                try {
                    handleFetchMutedUsersCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 511:  // OnIsMuted
                try {
                    handleIsMutedCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 512 to 514 carry only the prefix, so the parsed BaseCallbackInfo gives the
            // completion just code and desc.
            case 512:  // OnSetUserInfo
                try {
                    handleSetUserInfoCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 513:  // OnDeleteUserInfoByKeys
                try {
                    handleDeleteUserInfoByKeysCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 514:  // OnAddOrUpdateUserInfo
                try {
                    handleAddOrUpdateUserInfoCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;

            // 515 to 517 carry string maps. 516 and 517 share the NotifyOnUserInfoList parser but
            // complete different maps.
            case 515:  // OnFetchUserInfo
                try {
                    handleFetchUserInfoCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 516:  // OnBatchFetchUserInfos
                try {
                    handleBatchFetchUserInfoCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 517:  // OnFetchOnlineUserInfoList
                try {
                    handleFetchOnlineUserInfoListCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 518 reuses the 507 parser and completion map through handleFetchRoleUsers, so only
            // the reported method name differs.
            case 518:  // OnFetchRoomUsersByRole
                try {
                    handleFetchRoomUsersByRoleCallback(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 519:  // OnMemberJoined
                try {
                    // The try covers parsing and scheduling. The listener loop runs inside
                    // visit(), which HummerDispatch.runOutAction invokes, and it captures info,
                    // which is not modified afterwards.
                    NotifyOnMemberJoined marshallable = new NotifyOnMemberJoined();
                    marshallable.unmarshall(notification);
                    // The cast matches the type NotifyOnMemberJoined builds, so it does not fail
                    // once unmarshall has returned.
                    ChatRoomNotification.OnMemberJoined info = (ChatRoomNotification.OnMemberJoined) marshallable.get();

                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                // Every listener receives the same info values. If one listener
                                // throws, the loop ends there and later listeners are not called
                                // for this push.
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onMemberJoined(info.getChatRoom(), info.getMembers());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 520:  // OnMemberOffline
                try {
                    // Offline reuses the joined layout: room id, count, user ids. Each listener
                    // first gets onMemberLeaved with code 1 and then onChatRoomMemberOffline. A
                    // voluntary leave (521) passes code 0 and calls onChatRoomMemberLeave instead,
                    // so the code is what tells listeners of onMemberLeaved which case happened.
                    NotifyOnMemberJoined marshallable = new NotifyOnMemberJoined();
                    marshallable.unmarshall(notification);
                    ChatRoomNotification.OnMemberJoined info = (ChatRoomNotification.OnMemberJoined) marshallable.get();

                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onMemberLeaved(
                                            info.getChatRoom(), info.getMembers(),
                                            1, "断开连接");
                                    listener.onChatRoomMemberOffline(info.getChatRoom());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 521:  // OnMemberLeaved
                try {
                    // 521 uses the same layout as 519 and 520.
                    NotifyOnMemberJoined marshallable = new NotifyOnMemberJoined();
                    marshallable.unmarshall(notification);

                    final ChatRoomNotification.OnMemberJoined info = (ChatRoomNotification.OnMemberJoined) marshallable.get();

                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onMemberLeaved(
                                            info.getChatRoom(), info.getMembers(),
                                            0, "离开");
                                    listener.onChatRoomMemberLeave(info.getChatRoom(),
                                            info.getMembers());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }

                break;
            case 522:  // OnMemberCountChanged
                try {
                    // Layout: room id, then the new member count as an int, which listeners
                    // receive as is.
                    NotifyOnMemberCountChanged marshallable = new NotifyOnMemberCountChanged();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnMemberCountChanged info = (ChatRoomNotification.OnMemberCountChanged) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onMemberCountChanged(
                                            info.getChatRoom(), info.getCount());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 523: // MemberKicked
                try {
                    // The operator, the affected users, the reason and the kick type all come from
                    // this one payload, and the users arrive as a List in wire order.
                    NotifyOnMemberKicked marshallable = new NotifyOnMemberKicked();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnMemberKicked info = (ChatRoomNotification.OnMemberKicked) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    // The wire kick type is used as an index into
                                    // KickOffEnum.values(), so the declaration order of
                                    // KickOffEnum's constants is part of the protocol. Inserting
                                    // or reordering a constant silently changes what each value
                                    // means. A negative value, or one equal to or larger than the
                                    // number of constants, throws ArrayIndexOutOfBoundsException
                                    // before the first listener is called. The lookup sits inside
                                    // the loop, so with no listeners registered the value is never
                                    // checked.
                                    KickOffEnum kickType = KickOffEnum.values()[info.getKickType()];
                                    listener.onMemberKicked(
                                        info.getChatRoom(),
                                        info.getUser(),
                                        info.getUsers(),
                                        new KickOff(info.getReason(),kickType)
                                    );
                                    // Each listener gets both overloads for the same event: first
                                    // the one taking a KickOff built from reason and type, then
                                    // the one taking only the reason string.
                                    listener.onMemberKicked(
                                            info.getChatRoom(),
                                            info.getUser(),
                                            info.getUsers(),
                                            info.getReason()
                                    );
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 524: //onRoleAdded
                try {
                    // The fields are read once here and shared by both listener calls below, so
                    // the two calls see the same admin and fellow values.
                    NotifyOnRoleAdded marshallable = new NotifyOnRoleAdded();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnRoleAdded info = (ChatRoomNotification.OnRoleAdded) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    // onRoleAdded takes admin before fellow, while onUserRoleSet
                                    // takes fellow before admin. The two calls intentionally pass
                                    // the same values in opposite positions, and each position
                                    // must be kept when either call is edited.
                                    listener.onRoleAdded(info.getChatRoom(), info.getRole(),
                                            info.getAdmin(), info.getFellow());
                                    listener.onUserRoleSet(info.getChatRoom(), info.getRole(), info.getFellow(), info.getAdmin());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 525: //onRoleRemoved
                try {
                    // 525 reuses NotifyOnRoleAdded, because a role removal carries the same room,
                    // role and two user ids as an addition.
                    NotifyOnRoleAdded marshallable = new NotifyOnRoleAdded();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnRoleAdded info = (ChatRoomNotification.OnRoleAdded) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    // As in 524, onRoleRemoved takes admin before fellow, and
                                    // onUserRoleDeleted takes fellow before admin.
                                    listener.onRoleRemoved(info.getChatRoom(), info.getRole(),
                                            info.getAdmin(), info.getFellow());
                                    listener.onUserRoleDeleted(info.getChatRoom(), info.getRole(), info.getFellow(), info.getAdmin());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 526:
                try {
                    // 526 and 527 share the NotifyOnMemberMuted layout; only the listener method
                    // differs.
                    NotifyOnMemberMuted marshallable = new NotifyOnMemberMuted();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnMemberMuted info = (ChatRoomNotification.OnMemberMuted) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onMemberMuted(info.getChatRoom(),
                                            info.getOperatorUser(), info.getMembers(), info.getReason());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 527:
                try {
                    NotifyOnMemberMuted marshallable = new NotifyOnMemberMuted();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnMemberMuted info = (ChatRoomNotification.OnMemberMuted) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onMemberUnmuted(info.getChatRoom(),
                                            info.getOperatorUser(), info.getMembers(), info.getReason());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }

                break;
            case 528:   // user info set
                try {
                    // 528, 529 and 530 share the NotifyOnUserInfoSet layout. The map holds the
                    // entries that were set, deleted or added/updated, depending on the type.
                    NotifyOnUserInfoSet marshallable = new NotifyOnUserInfoSet();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnUserInfoSet info = (ChatRoomNotification.OnUserInfoSet) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onUserInfoSet(info.getChatRoom(),
                                            info.getUser(), info.getInfoMap());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }

                break;

            case 529: // user info delete
                try {
                    NotifyOnUserInfoSet marshallable = new NotifyOnUserInfoSet();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnUserInfoSet info = (ChatRoomNotification.OnUserInfoSet) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onUserInfoDeleted(info.getChatRoom(),
                                            info.getUser(), info.getInfoMap());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }

                break;

            case 530: // user info add or update
                try {
                    NotifyOnUserInfoSet marshallable = new NotifyOnUserInfoSet();
                    marshallable.unmarshall(notification);
                    final ChatRoomNotification.OnUserInfoSet info = (ChatRoomNotification.OnUserInfoSet) marshallable.get();
                    HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
                        @Override
                        public void visit() {
                            synchronized (mRoomMemberListeners) {
                                for (MemberListener listener : mRoomMemberListeners) {
                                    listener.onUserInfoAddedOrUpdated(info.getChatRoom(),
                                            info.getUser(), info.getInfoMap());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            case 531:
                try {
                    // 531 is handled in handleNotifyOnUserKicked, which delivers onUserKicked to
                    // each MemberListener.
                    handleNotifyOnUserKicked(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            // 561 is the result of fetchUserRole. It lands in this switch because 561 / 100 is 5,
            // even though it lies outside the 501 to 518 result range.
            case 561:
                try {
                    handleFetchUserRole(notification);
                } catch (Exception e) {
                    Log.e(TAG, "handleRoomMember | type: " + type + ", err: " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Layout: room id (popInt2Long), user id (int64), then a string map. Each pop moves the read
     * position forward, so the order must stay as it is.
     */
    private class NotifyOnUserInfoSet extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            // The first field is stored as uid and the second as opid, and the constructor
            // receives them in that same order.
            long uid = popInt2Long();
            long opid = popInt64();
            Map<String, String> infoMap = popMap(String.class, String.class);

            notification = new ChatRoomNotification.OnUserInfoSet(
                    uid, opid, infoMap
            );
        }
    }

    /**
     * Layout: room id, operator id, user count, that many user ids, then the reason string. A
     * count of zero or less gives an empty set, because the loop body never runs.
     */
    private class NotifyOnMemberMuted extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            // The first field is read into uid with popInt2Long, the same call the other layouts
            // use for the room id.
            long uid = popInt2Long();
            User operatorUser = new User(popInt64());
            int userCount = popInt();
            Set<User> users = new HashSet<>();
            for (int i = 0; i < userCount; ++i) {
                // A HashSet collapses repeated ids, so the set can hold fewer than userCount
                // users. Every one of the userCount ids is still popped, which keeps the reason
                // string aligned.
                users.add(new User(popInt64()));
            }
            String reason = popString16UTF8();
            notification = new ChatRoomNotification.OnMemberMuted(uid, operatorUser, users, reason);
        }
    }

    /**
     * The pops are passed straight in as constructor arguments. Java evaluates arguments left to
     * right, so the argument order is the wire order: room id (popInt2Long), role string, then two
     * int64 ids. Reordering the arguments to match some other parameter order would read the
     * stream in a different order and misalign every later field. The same applies to every Notify
     * class below that pops inside a constructor call.
     */
    private class NotifyOnRoleAdded extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification
                    .OnRoleAdded(popInt2Long(), popString16UTF8(), popInt64(), popInt64());
        }
    }

    /**
     * Layout: room id, user id, int reason, then a string map.
     */
    private class NotifyOnUserKicked extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long roomId = popInt2Long();
            User user = new User(popInt64());
            // The reason here is an int, unlike the string reasons in the 523 and 526 layouts.
            int reason = popInt();
            Map<String,String> infos = popMap(String.class,String.class);
            notification = new ChatRoomNotification
                    .OnUserKicked(roomId, user, reason, infos);

        }
    }

    /**
     * A List keeps the ids in wire order. The kick type int comes after the reason string, so it
     * must be popped last.
     */
    private class NotifyOnMemberKicked extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            long uid = popInt2Long();
            User operatorUser = new User(popInt64());
            int userCount = popInt();
            // Unlike NotifyOnMemberMuted, the users go into a List, so a repeated id is kept
            // twice.
            List<User> users = new ArrayList<>();
            for (int i = 0; i < userCount; ++i) {
                users.add(new User(popInt64()));
            }
            String reason = popString16UTF8();
            int kickType = popInt();
            notification = new ChatRoomNotification
                .OnMemberKicked(uid, operatorUser, users, reason, kickType);
        }
    }

    /**
     * Layout: room id, then the count as an int. It is used only for 522.
     */
    private class NotifyOnMemberCountChanged extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification
                    .OnMemberCountChanged(popInt2Long(), popInt());
        }
    }

    /**
     * Layout: room id, count, then user ids. It is shared by 519, 520 and 521.
     */
    private class NotifyOnMemberJoined extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            // This layout has no operator and no reason, which is why 519, 520 and 521 can share
            // it.
            long roomId = popInt2Long();
            int count = popInt();
            List<User> members = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                members.add(new User(popInt64()));
            }
            notification = new ChatRoomNotification.OnMemberJoined(roomId, members);
        }
    }

    /**
     * Layout: room id, a string map, then two int64 values. It is shared by the 412 to 415 set,
     * update, delete and clear pushes.
     */
    private class NotifyOnRoomExtraAttributesChanged extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnRoomExtraAttributesChanged(
                    popInt2Long(),
                    popMap(String.class, String.class), popInt64(),
                    popInt64());
        }
    }

    /**
     * Layout: the request id, code and desc prefix, then the room id. Unlike set and update, no
     * attribute map follows.
     */
    private class NotifyOnClearRoomExtraAttributesResult extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnClearRoomExtraAttributesResult(
                    popInt64(),
                    popInt(),
                    popString16UTF8(),
                    popInt2Long());
        }
    }

    /**
     * The key count comes after the room id. A count of zero or less gives an empty key set.
     */
    private class NotifyOnDeleteRoomExtraAttributesResult extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();
            // len counts keys, each read with popString16UTF8. A HashSet keeps a repeated key
            // once, but every key is still popped.
            int len = popInt();
            Set<String> keys = new HashSet<>();
            for (int i = 0; i < len; ++i) {
                keys.add(popString16UTF8());
            }
            notification = new ChatRoomNotification.OnDeleteRoomExtraAttributesResult(
                    requestId,
                    code,
                    desc,
                    roomId,
                    keys);
        }
    }

    /**
     * Layout: prefix, room id, then the map of updated entries.
     * NotifyOnSetRoomExtraAttributesResult reads the identical sequence.
     */
    private class NotifyOnUpdateRoomExtraAttributesResult extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnUpdateRoomExtraAttributesResult(
                    popInt64(),
                    popInt(),
                    popString16UTF8(),
                    popInt2Long(),
                    popMap(String.class, String.class));
        }
    }

    private class NotifyOnSetRoomExtraAttributesResult extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnSetRoomExtraAttributesResult(
                    popInt64(),
                    popInt(),
                    popString16UTF8(),
                    popInt2Long(),
                    popMap(String.class, String.class));
        }
    }

    /**
     * Layout: prefix, room id, attribute map, then two int64 values, seven fields in all.
     */
    private class NotifyOnFetchRoomExtraAttributesResult extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnFetchRoomExtraAttributesResult(
                    popInt64(),
                    popInt(),
                    popString16UTF8(),
                    popInt2Long(),
                    popMap(String.class, String.class),
                    popInt64(),
                    popInt64());
        }
    }

    /**
     * Same wire layout as NotifyOnFetchRoomExtraAttributesResult, but it builds a different
     * notification type.
     */
    private class NotifyOnFetchRoomBasicAttributesResult extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnFetchRoomBasicAttributesResult(
                    popInt64(),
                    popInt(),
                    popString16UTF8(),
                    popInt2Long(),
                    popMap(String.class, String.class),
                    popInt64(),
                    popInt64());
        }
    }

    /**
     * Layout: room id, int64, a string map, then int64. It is reused for both 409 (dismissed) and
     * 410 (changed).
     */
    private class NotifyOnBasicInfoChanged extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnBasicInfoChanged(popInt2Long(), popInt64(),
                    popMap(String.class, String.class), popInt64());
        }
    }

    /**
     * Layout: prefix, room id, then one user's string map. It is used for 515.
     */
    private class NotifyOnFetchUserInfo extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            notification = new ChatRoomNotification.OnFetchUserInfo(
                    popInt64(),
                    popInt(),
                    popString16UTF8(),
                    popInt2Long(),
                    popMap(String.class, String.class)
            );
        }
    }

    /**
     * Layout: request id (int64), code (int), desc, room id (popInt2Long), hasMore flag, message
     * count, then eleven fields per message in a fixed order. receiverId and contentType are never
     * used, but they must still be popped. Dropping either pop would shift every later field of
     * this message and all following messages.
     */
    private class NotifyOnFetchHistoryMessages extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();
            // hasMore is copied unchanged into the FetchingResult built after the loop.
            boolean hasMore = popBool();
            int msgSize = popInt();
            List<Message> messages = new ArrayList<>();
            // A msgSize of zero or less gives an empty message list, while hasMore still carries
            // the payload's value.
            for (int i = 0; i < msgSize; i++) {
                int state = popInt();
                int ret = popInt();
                String stateReason = popString16UTF8();
                String uuid = popString16UTF8();
                long timestamp = popInt64();
                String senderId = popString16UTF8();
                String receiverId = popString16UTF8();
                // The body text is read with popString32("utf-8") and contentType with
                // popString16, while the other strings use popString16UTF8. Each read call must
                // match the field it reads, or the stream goes out of step from that point on.
                String text = popString32("utf-8");
                String contentType = popString16();
                String extra = popString16UTF8();
                Map<String, String> kvExtra = popMap(String.class, String.class);

                // Every message is built with Text content whatever contentType says. The receiver
                // is the room id from the payload, not receiverId. The sender comes from
                // extractUserId, so a sender string that does not parse becomes a User with id 0.
                Message message = new Message();
                // Message.buildSate combines the state, ret and stateReason values read at the
                // start of each message.
                message.setState(Message.buildSate(state, ret, stateReason));
                message.setSender(new User(extractUserId(senderId)));
                message.setReceiver(new ChatRoom(roomId));
                message.setUuid(uuid);
                message.setTimestamp(timestamp);
                message.setContent(new Text(text));
                // extra becomes the app extra and kvExtra the key-value extra, the same two fields
                // that makeMessagePacket copies into outgoing packets.
                message.setAppExtra(extra);
                message.setKvExtra(kvExtra);
                messages.add(message);
            }

            // The result is built only after every message is read, so a failure midway leaves
            // notification unset rather than holding a partial result.
            FetchingResult result = new FetchingResult().setHasMore(hasMore).setMessages(messages);
            notification = new ChatRoomNotification.OnFetchHistoryMessages(requestId, code, desc, result);
        }
    }

    /**
     * Shared by 516 and 517. Each entry is a user id followed by that user's string map.
     */
    private class NotifyOnUserInfoList extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();

            // userCount pairs follow, each a user id and then that user's map. A count of zero or
            // less gives an empty map.
            int userCount = popInt();
            Map<User,Map<String, String>> userInfoList = new HashMap<>();
            for (int i = 0; i < userCount; ++i) {
                long uid = popInt64();
                Map<String, String> userInfo = popMap(String.class, String.class);
                userInfoList.put(new User(uid), userInfo);
            }

            notification = new ChatRoomNotification.OnUserInfoList(
                    requestId,
                    code,
                    desc,
                    roomId,
                    userInfoList
            );
        }
    }

    /**
     * Layout: prefix, room id, then one bool that becomes the Boolean result of isMuted.
     */
    private class NotifyOnIsMuted extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            notification = new ChatRoomNotification.OnIsMuted(
                    popInt64(),
                    popInt(),
                    popString16UTF8(),
                    popInt2Long(),
                    popBool()
            );
        }
    }

    /**
     * Ids go into a Set<Long>, so a repeated id appears once, and wire order is not kept.
     */
    private class NotifyOnFetchMutedUsers extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();

            int userCount = popInt();
            Set<Long> muteUsers = new HashSet<>();
            for (int i = 0; i < userCount; ++i) {
                muteUsers.add(popInt64());
            }

            notification = new ChatRoomNotification.OnFetchMutedUsers(
                    requestId,
                    code,
                    desc,
                    roomId,
                    muteUsers
            );
        }
    }

    /**
     * Layout: prefix, room id, then the props map. It is shared by the 403 and 404 results.
     */
    private class NotifyOnRoomProps extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();

            notification = new ChatRoomNotification.OnRoomProps(
                    requestId,
                    code,
                    desc,
                    roomId,
                    popMap(String.class, String.class)
            );
        }
    }

    /**
     * Layout: prefix, room id, then the count as an int. It is used for 406.
     */
    private class NotifyOnFetchMemberCount extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();
            int count = popInt();

            notification = new ChatRoomNotification.OnFetchMemberCount(
                    requestId,
                    code,
                    desc,
                    roomId,
                    count
            );
        }
    }

    /**
     * Nested counts: a role count, then for each role its name, member count and member ids. A
     * role name that repeats replaces the earlier list.
     */
    private class NotifyOnFetchRoleMembers extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();

            Map<String, List<User>> roleMembers = new HashMap<>();
            int roles = popInt();
            for (int i = 0; i < roles; ++i) {
                String role = popString16UTF8();
                int count = popInt();
                // Each role gets its own list, so members keep wire order and any repeats within
                // that role.
                List<User> members = new ArrayList<>();
                for (int j = 0; j < count; ++j) {
                    members.add(new User(popInt64()));
                }
                roleMembers.put(role, members);
            }

            notification = new ChatRoomNotification.OnFetchRoleMembers(
                    requestId,
                    code,
                    desc,
                    roomId,
                    roleMembers);
        }
    }

    /**
     * A Set<Long> drops repeated ids and does not keep wire order.
     */
    private class NotifyOnFetchMembers extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();

            int count = popInt();
            Set<Long> members = new HashSet<>();
            for (int i = 0; i < count; ++i) {
                members.add(popInt64());
            }

            notification = new ChatRoomNotification.OnFetchMembers(
                    requestId,
                    code,
                    desc,
                    roomId,
                    members
            );
        }
    }

    /**
     * Layout: prefix, room id, then the role string. It is used for 561.
     */
    private class NotifyOnFetchUserRole extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);

            long requestId = popInt64();
            int code = popInt();
            String desc = popString16UTF8();
            long roomId = popInt2Long();

            String role = popString16UTF8();

            notification = new ChatRoomNotification.OnFetchUserRole(
                    requestId,
                    code,
                    desc,
                    roomId,
                    role
            );
        }
    }

    /**
     * Layout: prefix, then the room id. It is used for 502.
     */
    private class NotifyOnLeaveChatRoom extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnLeaveRoom(
                    popInt64(), popInt(),
                    popString16UTF8(), 
                    popInt2Long());
        }
    }

    /**
     * Layout: prefix, room id, then a string map. It is used for 501, whose handler passes only
     * code and desc on.
     */
    private class NotifyOnJoinChatRoom extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnJoinRoom(
                    popInt64(), popInt(),
                    popString16UTF8(),
                    popInt2Long(),
                    popMap(String.class, String.class));
        }
    }

    /**
     * Layout: prefix, then a fourth field read with popInt, not with popInt2Long as in the other
     * results. It is used for 401.
     */
    private class NotifyOnCreateChatRoom extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.OnCreateChatRoom(
                    popInt64(), popInt(),
                    popString16UTF8(),
                    popInt());
        }
    }

    /**
     * Reads only the prefix that every result payload here starts with: request id (int64), code
     * (int) and desc. It is used for results that carry nothing else (402, 503, 504, 505, 508,
     * 509, 512 to 514). Any bytes after the prefix are left unread.
     */
    private class NotifyBaseCallback extends NotifyBase {
        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new ChatRoomNotification.BaseCallbackInfo(
                    popInt64(), popInt(),
                    popString16UTF8());
        }
    }

    /**
     * Each subclass sets notification in its unmarshall, and get() returns null until unmarshall
     * has run. Callers cast the result to the type the subclass builds. A mismatched cast throws
     * ClassCastException, which the try blocks in the dispatch switches catch and log.
     */
    private class NotifyBase extends Marshallable {
        /**
         * Set by the subclass's unmarshall. It stays null on an instance whose unmarshall has not
         * run.
         */
        Object notification;
        public Object get() {
            return notification;
        }
    }

    /**
     * Removing the entry and reading it happen in one step. The first report for a request id
     * wins, and any later report for the same id does nothing. Ids that did not come from
     * newRequestId, or were already reported, are ignored.
     */
    private void reportReturnCode(String method, long requestId, int code) {
        RequestId tmpRequestId = mRequestIdMap.remove(requestId);
        if (tmpRequestId != null) {
            // The time passed is the one held by the RequestId that newRequestId stored, not the
            // current time.
            HMRContext.reportReturnCode(method, tmpRequestId.getCurrentTimeMillis(), code);
        }
    }

    /**
     * Every result handler follows the same steps: parse, remove the pending completion by request
     * id, dispatch, report. Removing before dispatching means a duplicate result cannot fire the
     * completion twice. completionArg is null when the caller passed no completion or the result
     * was already handled, and it is handed to dispatchCompletion as is.
     */
    private void handleCreateChatRoomCallback(byte[] data) {
        // Parsing comes first. If unmarshall throws, no completion is removed, so the request
        // stays pending in mCreateChatRoomCompletions and is not reported.
        NotifyOnCreateChatRoom marshallable = new NotifyOnCreateChatRoom();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnCreateChatRoom info = (ChatRoomNotification.OnCreateChatRoom) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mCreateChatRoomCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getChatRoom(), info.getCode(), info.getDesc());
        // The report runs even when no completion was pending, so a request made with a null
        // completion is still reported once.
        reportReturnCode("HMRCreateChatRoomWithInfo", info.requestId, info.getCode());
    }

    private void handleDismissChatRoomCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mDismissChatRoomCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRDismissChatRoom", info.requestId, info.getCode());
    }

    private void handleJoinRoomCallback(byte[] data) {
        NotifyOnJoinChatRoom marshallable = new NotifyOnJoinChatRoom();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnJoinRoom info = (ChatRoomNotification.OnJoinRoom) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mJoinRoomCompletions.remove(requestId);
        // The room id and map in the 501 payload are parsed but not used, and only code and desc
        // reach join's adapter.
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRJoinChatRoom", info.requestId, info.getCode());
    }

    private void handleLeaveRoomCallback(byte[] data) {
        NotifyOnLeaveChatRoom marshallable = new NotifyOnLeaveChatRoom();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnLeaveRoom info = (ChatRoomNotification.OnLeaveRoom) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mLeaveRoomCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRLeaveChatRoom", info.requestId, info.getCode());
    }

    /**
     * This handler does not report. Reporting happens inside the createHMRCompletion wrapper when
     * the completion is dispatched, under "HMRChatRoomKickMember" or "HMRChatRoomKickUser".
     */
    private void handleKickUserCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mKickCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
    }

    /**
     * Reported by the createHMRCompletion wrapper of whichever role method stored this request,
     * not here.
     */
    private void handleAddRoleCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = CHAT_ROOM_COMPLETIONS.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
    }

    private void handleRemoveRoleCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = CHAT_ROOM_COMPLETIONS.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
    }

    private void handleFetchMembersCallback(byte[] data) {
        NotifyOnFetchMembers marshallable = new NotifyOnFetchMembers();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchMembers info = (ChatRoomNotification.OnFetchMembers) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchMembersCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getUsers(), info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomFetchMembers", info.requestId, info.getCode());
    }

    private void handleFetchUserRole(byte[] data) {
        NotifyOnFetchUserRole marshallable = new NotifyOnFetchUserRole();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchUserRole info = (ChatRoomNotification.OnFetchUserRole) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = FETCH_USER_ROLE_COMPLETIONS.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getRole(), info.getCode(), info.getDesc());
        // The role string read from the payload becomes fetchUserRole's result value.
        reportReturnCode("HMRChatRoomFetchUserRole", info.requestId, info.getCode());
    }

    private void handleFetchRoleMembersCallback(byte[] data) {
        handleFetchRoleUsers(data, "HMRChatRoomFetchRoleMembers");
    }
    private void handleFetchRoomUsersByRoleCallback(byte[] data) {
        handleFetchRoleUsers(data, "HMRChatRoomFetchRoomUsersByRole");
    }

    /**
     * 507 and 518 use the same layout and the same completion map. Only the method name passed to
     * reportReturnCode differs. A fetchRoleMembers request and a fetchRoomUsersByRole request are
     * told apart only by their request id.
     */
    private void handleFetchRoleUsers(byte[] data, String method) {
        // If unmarshall throws, the entry stays in mFetchRoleMembersCompletions and the request is
        // not reported.
        NotifyOnFetchRoleMembers marshallable = new NotifyOnFetchRoleMembers();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchRoleMembers info = (ChatRoomNotification.OnFetchRoleMembers) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchRoleMembersCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getUsers(), info.getCode(), info.getDesc());
        reportReturnCode(method, info.requestId, info.getCode());
    }

    private void handleFetchMemberCountCallback(byte[] data) {
        NotifyOnFetchMemberCount marshallable = new NotifyOnFetchMemberCount();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchMemberCount info = (ChatRoomNotification.OnFetchMemberCount) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchMemberCountCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getCount(), info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomFetchMemberCount", info.requestId, info.getCode());
    }

    /**
     * If the payload has no props map, every field defaults to an empty string. If the map is
     * present, any missing key gives null from Map.get instead. For example, {"Name":"a"} produces
     * name "a" with Description, Bulletin and AppExtra all null.
     */
    private void handleFetchBasicInfoCallback(byte[] data) {
        NotifyOnRoomProps marshallable = new NotifyOnRoomProps();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnRoomProps info = (ChatRoomNotification.OnRoomProps) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchBasicInfoCompletions.remove(requestId);
        ChatRoomInfo chatRoomInfo = new ChatRoomInfo("", "", "",  "");

        // Only a null map selects the empty-string default. An empty map takes this branch and
        // gives four null fields.
        if (info.getProps() != null) {
            chatRoomInfo = new ChatRoomInfo(info.getProps().get("Name"),
                    info.getProps().get("Description"), info.getProps().get("Bulletin"),
                    info.getProps().get("AppExtra"));
        }

        HummerDispatch.dispatchCompletion(completionArg, chatRoomInfo, info.getCode(),
                info.getDesc());
        reportReturnCode("HMRChatRoomFetchBasicInfo", info.requestId, info.getCode());
    }

    /**
     * Serves both changeBasicInfo and updateRoomBasicAttributes. The props map in the payload is
     * parsed but not passed on. Reporting happens in the createHMRCompletion wrapper.
     */
    private void handleChangeBasicInfoCallback(byte[] data) {
        NotifyOnRoomProps marshallable = new NotifyOnRoomProps();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnRoomProps info = (ChatRoomNotification.OnRoomProps) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mChangeBasicInfoCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
    }

    private void handleMuteMemberCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mMuteMemberCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        // Reported here because muteMember and unmuteMember wrap their completions in a plain
        // HMRCompletion, which does not report.
        reportReturnCode("HMRChatRoomMuteMember", info.requestId, info.getCode());
    }

    private void handleUnMuteMemberCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mUnMuteMemberCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomUnmuteMember", info.requestId, info.getCode());
    }

    private void handleFetchMutedUsersCallback(byte[] data) {
        NotifyOnFetchMutedUsers marshallable = new NotifyOnFetchMutedUsers();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchMutedUsers info = (ChatRoomNotification.OnFetchMutedUsers) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchMuteUsersCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getUsers(), info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomFetchMutedUsers", info.requestId, info.getCode());
    }

    private void handleIsMutedCallback(byte[] data) {
        NotifyOnIsMuted marshallable = new NotifyOnIsMuted();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnIsMuted info = (ChatRoomNotification.OnIsMuted) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mIsMutedCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getMuted(), info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomIsUserMuted", info.requestId, info.getCode());
    }

    private void handleSetUserInfoCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mSetUserInfoCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        // setUserInfo, deleteUserInfoByKeys and addOrUpdateUserInfo also use a plain
        // HMRCompletion, so these three handlers report themselves.
        reportReturnCode("HMRChatRoomSetUserInfo", info.requestId, info.getCode());
    }

    private void handleDeleteUserInfoByKeysCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mDeleteUserInfoByKeysCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomDeleteUserInfo", info.requestId, info.getCode());
    }

    private void handleAddOrUpdateUserInfoCallback(byte[] data) {
        NotifyBaseCallback marshallable = new NotifyBaseCallback();
        marshallable.unmarshall(data);
        ChatRoomNotification.BaseCallbackInfo info = (ChatRoomNotification.BaseCallbackInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletion completion = mAddOrUpdateUserInfoCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomAddOrUpdateUserInfo", info.requestId, info.getCode());
    }

    private void handleFetchUserInfoCallback(byte[] data) {
        NotifyOnFetchUserInfo marshallable = new NotifyOnFetchUserInfo();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchUserInfo info = (ChatRoomNotification.OnFetchUserInfo) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchUserInfoCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getUserInfoMap(), info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomFetchUserInfo", info.requestId, info.getCode());
    }

    private void handleBatchFetchUserInfoCallback(byte[] data) {
        NotifyOnUserInfoList marshallable = new NotifyOnUserInfoList();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnUserInfoList info = (ChatRoomNotification.OnUserInfoList) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mBathFetchUserInfosCompletions.remove(requestId);
        // 516 and 517 share a parser but take completions from different maps, so a batch result
        // never completes an online-list request.
        HummerDispatch.dispatchCompletion(completionArg, info.getUserInfoMap(), info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomBatchFetchUserInfos", info.requestId, info.getCode());
    }

    private void handleFetchOnlineUserInfoListCallback(byte[] data) {
        NotifyOnUserInfoList marshallable = new NotifyOnUserInfoList();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnUserInfoList info = (ChatRoomNotification.OnUserInfoList) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchOnlineUserInfoListCompletions.remove(requestId);
        HummerDispatch.dispatchCompletion(completionArg, info.getUserInfoMap(), info.getCode(), info.getDesc());
        reportReturnCode("HMRChatRoomFetchOnLineUserInfoList", info.requestId, info.getCode());
    }

    private void handleFetchHistoryMessagesCallback(byte[] data) {
        NotifyOnFetchHistoryMessages marshallable = new NotifyOnFetchHistoryMessages();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchHistoryMessages info = (ChatRoomNotification.OnFetchHistoryMessages) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());
        HMRCompletionArg completionArg = mFetchHistoryMessagesCompletions.remove(requestId);
        // The whole FetchingResult, with hasMore and the messages, becomes the completion value.
        HummerDispatch.dispatchCompletion(completionArg, info.getFetchingResult(), info.getCode(), info.getDesc());
        reportReturnCode("HMRFetchHistoryMessages", info.requestId, info.getCode());
    }

    /**
     * Translates the four known string keys into BasicInfoType entries. Only keys present in the
     * payload are copied, so listeners see just the changed fields. containsKey keeps a key whose
     * value is null. Unknown keys never reach onBasicInfoChanged, but they still reach
     * onRoomBasicAttributesUpdated through the raw map. When the map is null, onBasicInfoChanged
     * gets an empty map and onRoomBasicAttributesUpdated gets null.
     */
    private void handleOnBasicInfoChanged(byte[] data) {
        NotifyOnBasicInfoChanged marshallable = new NotifyOnBasicInfoChanged();
        marshallable.unmarshall(data);
        final ChatRoomNotification.OnBasicInfoChanged info = (ChatRoomNotification.OnBasicInfoChanged) marshallable.get();

        // props is filled before runOutAction, so visit() only reads a map that is no longer being
        // changed.
        final Map<ChatRoomInfo.BasicInfoType, String> props = new HashMap<>();
        Map<String, String> tmpMap = info.getProps();
        if (tmpMap != null) {
            if (tmpMap.containsKey("Name")) {
                props.put(ChatRoomInfo.BasicInfoType.Name, tmpMap.get("Name"));
            }

            if (tmpMap.containsKey("Description")) {
                props.put(ChatRoomInfo.BasicInfoType.Description, tmpMap.get("Description"));
            }

            if (tmpMap.containsKey("Bulletin")) {
                props.put(ChatRoomInfo.BasicInfoType.Bulletin, tmpMap.get("Bulletin"));
            }

            if (tmpMap.containsKey("AppExtra")) {
                props.put(ChatRoomInfo.BasicInfoType.AppExtra, tmpMap.get("AppExtra"));
            }
        }

        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mRoomListeners) {
                    // As with the member pushes, a listener that throws ends the loop, and later
                    // listeners miss this change.
                    for (ChatRoomListener listener : mRoomListeners) {
                        listener.onBasicInfoChanged(info.getChatRoom(), props);
                        // Each listener gets two calls for one push: first the typed map of known
                        // fields, then the raw map with the user and the latest update timestamp.
                        listener.onRoomBasicAttributesUpdated(info.getChatRoom(), info.getProps(), info.getUser(), info.getLatestUpdateTs());
                    }
                }
            }
        });
    }

    /**
     * Uses the same layout as a basic-info change; only the chat room and the user are passed to
     * listeners.
     */
    private void handleOnChatRoomDismissed(byte[] data) {
        NotifyOnBasicInfoChanged marshallable = new NotifyOnBasicInfoChanged();
        marshallable.unmarshall(data);
        final ChatRoomNotification.OnBasicInfoChanged info = (ChatRoomNotification.OnBasicInfoChanged) marshallable.get();

        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mRoomListeners) {
                    for (ChatRoomListener listener : mRoomListeners) {
                        listener.onChatRoomDismissed(info.getChatRoom(), info.getUser());
                    }
                }
            }
        });
    }
    /**
     * 446 uses the same wire layout as 441, but info.getResult() yields a
     * FetchRoomBasicAttributesResult instead of an extra attribute.
     */
    private void handleFetchRoomBasicAttributesResult(byte[] data) {
        NotifyOnFetchRoomBasicAttributesResult marshallable = new NotifyOnFetchRoomBasicAttributesResult();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchRoomBasicAttributesResult info =
                (ChatRoomNotification.OnFetchRoomBasicAttributesResult) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());

        // Reported here as "HMRFetchRoomBasicAttributes", because fetchRoomBasicAttributes uses a
        // plain HMRCompletionArg.
        HMRCompletionArg completionArg = FETCH_ROOM_BASIC_ATTRIBUTES_COMPLETIONS.remove(requestId);

        HummerDispatch.dispatchCompletion(
                completionArg, info.getResult(), info.getCode(), info.getDesc());
        reportReturnCode("HMRFetchRoomBasicAttributes", info.requestId, info.getCode());
    }

    private void handleFetchRoomExtraAttributesResult(byte[] data) {
        NotifyOnFetchRoomExtraAttributesResult marshallable =
                new NotifyOnFetchRoomExtraAttributesResult();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnFetchRoomExtraAttributesResult info =
                (ChatRoomNotification.OnFetchRoomExtraAttributesResult) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());

        HMRCompletionArg completionArg = FETCH_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.remove(requestId);

        HummerDispatch.dispatchCompletion(
                completionArg, info.getChatRoomExtraAttribute(), info.getCode(), info.getDesc());
        reportReturnCode("HMRFetchRoomExtraAttributes", info.requestId, info.getCode());
    }

    private void handleSetRoomExtraAttributesResult(byte[] data) {
        NotifyOnSetRoomExtraAttributesResult marshallable =
                new NotifyOnSetRoomExtraAttributesResult();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnSetRoomExtraAttributesResult info =
                (ChatRoomNotification.OnSetRoomExtraAttributesResult) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());

        // Only code and desc reach the completion. The room id and attribute map in the payload
        // are parsed and then dropped.
        HMRCompletion completion = SET_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.remove(requestId);

        HummerDispatch.dispatchCompletion(
                completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRSetRoomExtraAttributes", info.requestId, info.getCode());
    }

    private void handleUpdateRoomExtraAttributesResult(byte[] data) {
        NotifyOnUpdateRoomExtraAttributesResult marshallable =
                new NotifyOnUpdateRoomExtraAttributesResult();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnUpdateRoomExtraAttributesResult info =
                (ChatRoomNotification.OnUpdateRoomExtraAttributesResult) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());

        HMRCompletion completion = UPDATE_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.remove(requestId);

        HummerDispatch.dispatchCompletion(
                completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRUpdateRoomExtraAttributes", info.requestId, info.getCode());
    }

    private void handleDeleteRoomExtraAttributesResult(byte[] data) {
        NotifyOnDeleteRoomExtraAttributesResult marshallable =
                new NotifyOnDeleteRoomExtraAttributesResult();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnDeleteRoomExtraAttributesResult info =
                (ChatRoomNotification.OnDeleteRoomExtraAttributesResult) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());

        // The parsed key set is not passed on, and the completion receives code and desc only.
        HMRCompletion completion = DELETE_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.remove(requestId);

        HummerDispatch.dispatchCompletion(
                completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRDeleteRoomExtraAttributes", info.requestId, info.getCode());
    }

    private void handleClearRoomExtraAttributesResult(byte[] data) {
        NotifyOnClearRoomExtraAttributesResult marshallable =
                new NotifyOnClearRoomExtraAttributesResult();
        marshallable.unmarshall(data);
        ChatRoomNotification.OnClearRoomExtraAttributesResult info =
                (ChatRoomNotification.OnClearRoomExtraAttributesResult) marshallable.get();
        RequestId requestId = new RequestId(info.getRequestId());

        HMRCompletion completion = CLEAR_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.remove(requestId);

        HummerDispatch.dispatchCompletion(
                completion, info.getCode(), info.getDesc());
        reportReturnCode("HMRClearRoomExtraAttributes", info.requestId, info.getCode());
    }

    /**
     * 412 push: the map holds the attributes that were set, delivered with the user and latest
     * update timestamp from the same payload.
     */
    private void handleOnRoomExtraAttributesSet(byte[] data) {
        NotifyOnRoomExtraAttributesChanged marshallable =
                new NotifyOnRoomExtraAttributesChanged();
        marshallable.unmarshall(data);
        final ChatRoomNotification.OnRoomExtraAttributesChanged info =
                (ChatRoomNotification.OnRoomExtraAttributesChanged) marshallable.get();
        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mRoomListeners) {
                    for (ChatRoomListener listener : mRoomListeners) {
                        listener.onRoomExtraAttributesSet(info.getChatRoom(), info.getAttributes(), info.getUser(), info.getLatestUpdateTs());
                    }
                }
            }
        });
    }

    /**
     * 413 push: same layout as 412, and the map holds the attributes that were updated.
     */
    private void handleOnRoomExtraAttributesUpdate(byte[] data) {
        NotifyOnRoomExtraAttributesChanged marshallable =
                new NotifyOnRoomExtraAttributesChanged();
        marshallable.unmarshall(data);
        final ChatRoomNotification.OnRoomExtraAttributesChanged info =
                (ChatRoomNotification.OnRoomExtraAttributesChanged) marshallable.get();
        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mRoomListeners) {
                    for (ChatRoomListener listener : mRoomListeners) {
                        listener.onRoomExtraAttributesUpdated(info.getChatRoom(), info.getAttributes(), info.getUser(), info.getLatestUpdateTs());
                    }
                }
            }
        });
    }

    /**
     * 414 push: the map argument carries the entries the payload lists for the deletion.
     */
    private void handleOnRoomExtraAttributesDelete(byte[] data) {
        NotifyOnRoomExtraAttributesChanged marshallable =
                new NotifyOnRoomExtraAttributesChanged();
        marshallable.unmarshall(data);
        final ChatRoomNotification.OnRoomExtraAttributesChanged info =
                (ChatRoomNotification.OnRoomExtraAttributesChanged) marshallable.get();
        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mRoomListeners) {
                    for (ChatRoomListener listener : mRoomListeners) {
                        listener.onRoomExtraAttributesDeleted(info.getChatRoom(), info.getAttributes(), info.getUser(), info.getLatestUpdateTs());
                    }
                }
            }
        });
    }

    /**
     * 415 push: the map is passed to onRoomExtraAttributesCleared with the same user and timestamp
     * fields.
     */
    private void handleOnRoomExtraAttributesClear(byte[] data) {
        NotifyOnRoomExtraAttributesChanged marshallable =
                new NotifyOnRoomExtraAttributesChanged();
        marshallable.unmarshall(data);
        final ChatRoomNotification.OnRoomExtraAttributesChanged info =
                (ChatRoomNotification.OnRoomExtraAttributesChanged) marshallable.get();
        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mRoomListeners) {
                    for (ChatRoomListener listener : mRoomListeners) {
                        listener.onRoomExtraAttributesCleared(info.getChatRoom(),
                                info.getAttributes(),
                                info.getUser(),
                                info.getLatestUpdateTs());
                    }
                }
            }
        });
    }

    /**
     * 531: each listener gets the kicked user, the kick reason and the extra info map.
     */
    private void handleNotifyOnUserKicked(byte[] data) {
        // 531 carries no request id. It is a push about a kicked user, separate from the 503
        // result of this client's own kick request.
        NotifyOnUserKicked marshallable = new NotifyOnUserKicked();
        marshallable.unmarshall(data);
        final ChatRoomNotification.OnUserKicked info = (ChatRoomNotification.OnUserKicked) marshallable.get();
        HummerDispatch.runOutAction(new HummerDispatch.RunOutActionVisitor() {
            @Override
            public void visit() {
                synchronized (mRoomMemberListeners) {
                    for (MemberListener listener : mRoomMemberListeners) {
                        // extraInfo is the string map read last from the 531 payload.
                        listener.onUserKicked(
                            info.getChatRoom(),
                            info.getUser(),
                            info.getKickOutType(),
                            info.getExtraInfo()
                        );
                    }
                }
            }
        });
    }

    /**
     * The id is registered in mRequestIdMap before any argument is validated. It leaves the map
     * only when reportReturnCode runs for it, either from a result handler or from the
     * createHMRCompletion wrapper.
     */
    private RequestId newRequestId() {
        // generateRequestId supplies the long value. The RequestId built around it is the key the
        // pending maps use, while the long is what native calls and result payloads carry.
        RequestId requestId = new RequestId(RequestIdBuilder.generateRequestId());
        // put replaces any earlier entry under the same long id.
        mRequestIdMap.put(requestId.getId(), requestId);
        return requestId;
    }

    /**
     * Registers this service for native notifications and adds a message extension.
     * makeMessagePacket maps a Signal with a user to type 30 and includes the user id, a Signal
     * without a user to type 20, and Text to type 10. Any other content returns a null packet.
     */
    @Override
    public void initService() {
        // Registering is what makes handleNotify receive payloads. Before initService runs, no
        // result or push reaches this class.
        HummerNative.registerNotificationListener(this);
        ChatServiceImpl.registerSendingExtension(new ChatServiceImpl.SendingExtension() {
            @Override
            public ChatServiceImpl.MessagePacket makeMessagePacket(Message message) {
                // packet stays null for content that is neither Signal nor Text.
                ChatServiceImpl.MessagePacket packet = null;

                if (message.getContent() instanceof Signal) {
                    Signal content = (Signal)message.getContent();
                    packet = new ChatServiceImpl.MessagePacket();
                    // The Signal's content field becomes the packet data, and the app extra and
                    // key-value extra are copied from the message.
                    packet.setData(content.content);
                    packet.setExtra(message.getAppExtra());
                    packet.setKvExtra(message.getKvExtra());
                    if (content.user != null) {
                        // Type 30 marks a signal aimed at one user, and that user's id travels in
                        // the packet. parseMessage maps 30 back to Signal.unicast.
                        packet.setMsgType(30);
                        packet.setUserId(content.user.getId());
                    } else {
                        // Type 20 has no user id, and parseMessage turns it back into
                        // Signal.broadcast.
                        packet.setMsgType(20);
                    }
                    // The receiver's id is sent as the room id, whatever kind of receiver the
                    // message has.
                    packet.setRoomId(message.getReceiver().getId());
                } else if (message.getContent() instanceof Text) {
                    Text content = (Text)message.getContent();
                    packet = new ChatServiceImpl.MessagePacket();
                    packet.setData(content.getText());
                    packet.setExtra(message.getAppExtra());
                    packet.setKvExtra(message.getKvExtra());
                    packet.setRoomId(message.getReceiver().getId());
                    // Type 10 is plain text, and parseMessage turns it back into Text.
                    packet.setMsgType(10);
                }

                return packet;
            }

            @Override
            public boolean parseMessage(Message message, int msgType, long uid, long roomId, String content) {
                // Each recognised type sets both content and receiver and returns true. uid is
                // read only for type 30 and ignored for 10 and 20.
                if (msgType == 10) {
                    message.setContent(new Text(content));
                    message.setReceiver(new ChatRoom(roomId));
                    return true;
                } else if (msgType == 20) {
                    message.setContent(Signal.broadcast(content));
                    message.setReceiver(new ChatRoom(roomId));
                    return true;
                } else if (msgType == 30) {
                    message.setContent(Signal.unicast(new User(uid), content));
                    message.setReceiver(new ChatRoom(roomId));
                    return true;
                } else {
                    // Any other type returns false and leaves the message as it was.
                    return false;
                }
            }
        });
    }

    /**
     * There is nothing to open, so success is dispatched immediately.
     */
    @Override
    public void openService(HMRCompletion completion) {
        CompletionUtils.dispatchSuccess(completion);
    }

    /**
     * Nothing is torn down. The notification registration, the listener sets and the pending maps
     * all remain as they were.
     */
    @Override
    public void closeService() {

    }

    @Override
    public int serviceSort() {
        return 0;
    }

    @Override
    public void setRegion(String serverRegion) {
        // The region is forwarded to ChatRoomNative and the call is reported with the current
        // time. There is no request id and no completion.
        ChatRoomNative.setRegion(serverRegion);

        HMRContext.reportReturnCode("HMRSetChatRoomRegion", HMRContext.getCurrentTime());
    }

    /**
     * No argument is validated here. The completion is stored before the native call, so a result
     * delivered during or right after that call still finds it. With the order reversed, a fast
     * result would find no entry and the completion would never fire.
     */
    @Override
    public void createChatRoom(ChatRoomInfo info, HMR.CompletionArg<ChatRoom> completion) {
        // The id is taken first, so the RequestId stored with the completion and the long passed
        // to native are the same value.
        RequestId requestId = newRequestId();
        // With a null completion nothing is stored, and the 401 handler still reports the result.
        if (completion != null) {
            HMRCompletionArg<ChatRoom> hmrCompletion =
                    new HMRCompletionArg<>(requestId, completion);
            mCreateChatRoomCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.createRoom(requestId.getId(), info);
    }

    /**
     * On a validation failure the error is dispatched directly, and nothing is stored or sent. The
     * 402 handler reports the result.
     */
    @Override
    public void dismissChatRoom(ChatRoom chatRoom, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        // The wrapper is built before validation so that a validation failure can be dispatched
        // through it, even though it is stored only once validation passes.
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            // The caller's completion receives the validation error through the same HMRCompletion
            // object that would otherwise have been stored.
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mDismissChatRoomCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.dismissRoom(requestId.getId(), chatRoom);
    }

    /**
     * Adapts Challenges.JoiningCompletion to HMR.Completion so the shared join map and dispatch
     * code can hold it. customInfo is passed to the native call unchanged.
     */
    @Override
    public void join(ChatRoom chatRoom, Map<String, String> customInfo, Challenges.JoiningCompletion completion) {
        final RequestId requestId = newRequestId();
        // The adapter captures completion, which may be null, so both callbacks check it before
        // forwarding.
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, new HMR.Completion() {
            @Override
            public void onSuccess() {
                if (completion != null) {
                    completion.onSucceed();
                }
            }

            @Override
            public void onFailed(Error error) {
                if (completion != null) {
                    completion.onFailure(error);
                }
            }
        });

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        // With a null completion the adapter is built but never stored, and the 501 handler still
        // reports.
        if (completion != null) {
            mJoinRoomCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.joinRoom(requestId.getId(), chatRoom, customInfo);
    }

    @Override
    public void leave(ChatRoom chatRoom, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mLeaveRoomCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.exitRoom(requestId.getId(), chatRoom);
    }

    /**
     * The user is checked before the room here, so when both are invalid the failure is
     * INVALID_UID. kickUser checks the room first and reports INVALID_OPERATED_UID. A user id of 0
     * passes; only negative ids are rejected.
     */
    @Override
    public void kick(ChatRoom chatRoom, User user, Map<EKickInfo, String> extraInfo, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        // Built before validation so that an early failure is reported under
        // "HMRChatRoomKickMember" as well.
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRChatRoomKickMember");

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_UID));
            return;
        }

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        // Stored whatever completion is, because the wrapper's report happens only when the 503
        // handler dispatches this entry.
        mKickCompletions.put(requestId, hmrCompletion);

        // extraInfo is keyed by EKickInfo here, while kickUser takes a plain string map plus
        // KickUserOptions.
        ChatRoomNative.kick(requestId.getId(), chatRoom, user, extraInfo);
    }

    @Override
    public void kickUser(ChatRoom chatRoom, User user, Map<String, String> extraInfo, KickUserOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRChatRoomKickUser");

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion,
                    new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        // Shares mKickCompletions with kick. The method name inside each wrapper is what keeps the
        // two reports apart.
        mKickCompletions.put(requestId, hmrCompletion);

        ChatRoomNative.kickUser(requestId.getId(), chatRoom, user, extraInfo, options);
    }

    /**
     * The room is checked first here, then the user. The result arrives through the 504 or 505
     * handler via CHAT_ROOM_COMPLETIONS.
     */
    @Override
    public void setUserRole(ChatRoom chatRoom, User user, String role, RoleOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRChatRoomSetUserRole");

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        // Stored unconditionally, as with the other wrapper-based operations. The 504 or 505
        // handler dispatches it, and the wrapper reports.
        CHAT_ROOM_COMPLETIONS.put(requestId, hmrCompletion);

        ChatRoomNative.setUserRole(requestId.getId(), chatRoom, user, role);
    }

    @Override
    public void deleteUserRole(ChatRoom chatRoom, User user, RoleOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRChatRoomDeleteUserRole");

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        CHAT_ROOM_COMPLETIONS.put(requestId, hmrCompletion);

        ChatRoomNative.deleteUserRole(requestId.getId(), chatRoom, user);
    }

    @Override
    public void fetchUserRole(ChatRoom chatRoom, User user, HMR.CompletionArg<String> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        // Stored only with a completion. The 561 handler reports either way.
        if (completion != null) {
            FETCH_USER_ROLE_COMPLETIONS.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchUserRole(requestId.getId(), chatRoom, user);
    }

    @Override
    public void fetchRoomUsersByRole(ChatRoom chatRoom, String role, HMR.CompletionArg<Map<String, List<User>>> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            // Goes into the map shared with fetchRoleMembers, so either the 507 or the 518 handler
            // can complete it, whichever carries its id.
            mFetchRoleMembersCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchRoomUsersByRole(requestId.getId(), chatRoom, role);
    }

    /**
     * The user is checked before the room, so an invalid user is reported even when the room is
     * also invalid. removeRole, muteMember, unmuteMember, isMuted and fetchUserInfo use the same
     * order.
     */
    @Override
    public void addRole(ChatRoom chatRoom, User user, String role, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRChatRoomAddRole");

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        CHAT_ROOM_COMPLETIONS.put(requestId, hmrCompletion);

        ChatRoomNative.addRole(requestId.getId(), chatRoom, user, role);
    }

    @Override
    public void removeRole(ChatRoom chatRoom, User user, String role, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRChatRoomRemoveRole");

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        CHAT_ROOM_COMPLETIONS.put(requestId, hmrCompletion);

        ChatRoomNative.removeRole(requestId.getId(), chatRoom, user, role);
    }

    /**
     * skip and limit are passed to the native call without any range check.
     */
    @Override
    public void fetchMembers(ChatRoom chatRoom, int skip, int limit, HMR.CompletionArg<List<User>> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchMembersCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchMembers(requestId.getId(), chatRoom, skip, limit);
    }

    @Override
    public void fetchRoleMembers(ChatRoom chatRoom, boolean filterVirtual, HMR.CompletionArg<Map<String, List<User>>> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchRoleMembersCompletions.put(requestId, hmrCompletion);
        }

        // filterVirtual is passed through unchanged, and the result arrives as 507.
        ChatRoomNative.fetchRoleMembers(requestId.getId(), chatRoom, filterVirtual);
    }

    @Override
    public void fetchMemberCount(ChatRoom chatRoom, HMR.CompletionArg<Integer> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchMemberCountCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchMemberCount(requestId.getId(), chatRoom);
    }

    @Override
    public void fetchBasicInfo(ChatRoom chatRoom, HMR.CompletionArg<ChatRoomInfo> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchBasicInfoCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchBasicInfo(requestId.getId(), chatRoom);
    }

    @Override
    public void fetchRoomBasicAttributes(
            ChatRoom chatRoom, Set<String> keys, HMR.CompletionArg<FetchRoomBasicAttributesResult> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            // Completed by the 446 handler, which reports under "HMRFetchRoomBasicAttributes".
            FETCH_ROOM_BASIC_ATTRIBUTES_COMPLETIONS.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchRoomBasicAttributes(requestId.getId(), chatRoom, keys);
    }

    /**
     * Reported by the createHMRCompletion wrapper as "HMRChatRoomChangeBasicInfo"; the 404 handler
     * does not report.
     */
    @Override
    public void changeBasicInfo(ChatRoom chatRoom, Map<ChatRoomInfo.BasicInfoType, String> newInfo, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRChatRoomChangeBasicInfo");

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        // Stored whatever completion is, because the wrapper reports only when the 404 handler
        // dispatches this entry.
        mChangeBasicInfoCompletions.put(requestId, hmrCompletion);

        ChatRoomNative.changeBasicInfo(requestId.getId(), chatRoom, newInfo);
    }

    /**
     * Stored in the same map as changeBasicInfo, so the 404 result handler completes it.
     */
    @Override
    public void updateRoomBasicAttributes(
            ChatRoom chatRoom, Map<String, String> attributes,
            RoomBasicAttributesOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        // Its own method name keeps its report apart from changeBasicInfo, although both share one
        // map and one handler.
        HMRCompletion hmrCompletion = createHMRCompletion(requestId, completion, "HMRUpdateRoomBasicAttributes");

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        mChangeBasicInfoCompletions.put(requestId, hmrCompletion);

        ChatRoomNative.updateRoomBasicAttributes(requestId.getId(), chatRoom, attributes, options);
    }

    @Override
    public void fetchRoomExtraAttributes(
            ChatRoom chatRoom, Set<String> keys,
            HMR.CompletionArg<ChatRoomExtraAttribute> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            FETCH_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchRoomExtraAttributes(requestId.getId(), chatRoom, keys);
    }

    /**
     * The extra-attribute operations use a plain HMRCompletion. Reporting happens in the 442 to
     * 445 result handlers instead of a wrapper.
     */
    @Override
    public void setRoomExtraAttributes(
            ChatRoom chatRoom, Map<String, String> attributes,
            ChatRoomAttributeOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            SET_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.put(requestId, hmrCompletion);
        }

        ChatRoomNative.setRoomExtraAttributes(requestId.getId(), chatRoom, attributes, options);
    }

    @Override
    public void updateRoomExtraAttributes(
            ChatRoom chatRoom, Map<String, String> attributes,
            ChatRoomAttributeOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            UPDATE_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.put(requestId, hmrCompletion);
        }

        ChatRoomNative.updateRoomExtraAttributes(requestId.getId(), chatRoom, attributes, options);
    }

    @Override
    public void deleteRoomExtraAttributes(
            ChatRoom chatRoom, Set<String> keys,
            ChatRoomAttributeOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            DELETE_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.put(requestId, hmrCompletion);
        }

        ChatRoomNative.deleteRoomExtraAttributes(requestId.getId(), chatRoom, keys, options);
    }

    @Override
    public void clearRoomExtraAttributes(
            ChatRoom chatRoom, ChatRoomAttributeOptions options, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            CLEAR_ROOM_EXTRA_ATTRIBUTE_COMPLETIONS.put(requestId, hmrCompletion);
        }

        ChatRoomNative.clearRoomExtraAttributes(requestId.getId(), chatRoom, options);
    }

    @Override
    public void muteMember(ChatRoom chatRoom, User user, String reason, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        // The user is checked before the room, and a bad user fails with INVALID_OPERATED_UID.
        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mMuteMemberCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.muteMember(requestId.getId(), chatRoom, user, reason);
    }

    @Override
    public void unmuteMember(ChatRoom chatRoom, User user, String reason, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_OPERATED_UID));
            return;
        }

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mUnMuteMemberCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.unMuteMember(requestId.getId(), chatRoom, user, reason);
    }

    @Override
    public void fetchMutedUsers(ChatRoom chatRoom, HMR.CompletionArg<Set<User>> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchMuteUsersCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchMutedUsers(requestId.getId(), chatRoom);
    }

    /**
     * A negative user id is reported as INVALID_UID, unlike the operated-user checks elsewhere.
     */
    @Override
    public void isMuted(ChatRoom chatRoom, User user, HMR.CompletionArg<Boolean> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_UID));
            return;
        }

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mIsMutedCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.isMuted(requestId.getId(), chatRoom, user);
    }

    @Override
    public void fetchOnlineUserInfoList(ChatRoom chatRoom, HMR.CompletionArg<Map<User, Map<String, String>>> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchOnlineUserInfoListCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchOnlineUserInfoList(requestId.getId(), chatRoom);
    }

    /**
     * A single null or negative-id user fails the whole request before anything is sent. An empty
     * set passes the check and is sent.
     */
    @Override
    public void batchFetchUserInfos(ChatRoom chatRoom, Set<User> users, HMR.CompletionArg<Map<User, Map<String, String>>> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        // The loop stops at the first null or negative-id user, so users after it are not checked.
        for (User user : users) {
            if (user == null || user.getId() < 0) {
                CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_UID));
                return;
            }
        }

        if (completion != null) {
            mBathFetchUserInfosCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.batchFetchUserInfos(requestId.getId(), chatRoom, users);
    }

    @Override
    public void fetchUserInfo(ChatRoom chatRoom, User user, HMR.CompletionArg<Map<String, String>> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        if (user == null || user.getId() < 0) {
            CompletionUtils.dispatchFailure(hmrCompletion, new Error(ErrorEnum.INVALID_PARAMETER, INVALID_UID));
            return;
        }

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchUserInfoCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchUserInfo(requestId.getId(), chatRoom, user);
    }

    @Override
    public void setUserInfo(ChatRoom chatRoom, Map<String, String> userInfo, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mSetUserInfoCompletions.put(requestId, hmrCompletion);
        }

        // Only the room id is validated here, and userInfo is sent as given.
        ChatRoomNative.setUserInfo(requestId.getId(), chatRoom, userInfo);
    }

    @Override
    public void deleteUserInfoByKeys(ChatRoom chatRoom, Set<String> keys, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mDeleteUserInfoByKeysCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.deleteUserInfoByKeys(requestId.getId(), chatRoom, keys);
    }

    @Override
    public void addOrUpdateUserInfo(ChatRoom chatRoom, Map<String, String> userInfo, HMR.Completion completion) {
        RequestId requestId = newRequestId();
        HMRCompletion hmrCompletion = new HMRCompletion(requestId, completion);

        Error error = validRoomId(chatRoom);
        if (error != null) {
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mAddOrUpdateUserInfoCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.addOrUpdateUserInfo(requestId.getId(), chatRoom, userInfo);
    }

    /**
     * A null params replaces any room-id error, so when both are invalid the params message is the
     * one reported. Failures are logged before they are dispatched.
     */
    @Override
    public void fetchHistoryMessages(ChatRoom chatRoom, FetchingParams params, HMR.CompletionArg<FetchingResult> completion) {
        RequestId requestId = newRequestId();
        HMRCompletionArg hmrCompletion = new HMRCompletionArg(requestId, completion);

        Error error = validRoomId(chatRoom);

        if (params == null) {
            error = new Error(ErrorEnum.INVALID_PARAMETER, "<params> should not be null");
        }

        if (error != null) {
            Log.e(TAG, Trace.method("fetchHistoryMessages").msg(error.toString()));
            CompletionUtils.dispatchFailure(hmrCompletion, error);
            return;
        }

        if (completion != null) {
            mFetchHistoryMessagesCompletions.put(requestId, hmrCompletion);
        }

        ChatRoomNative.fetchHistoryMessages(requestId.getId(), chatRoom, params);
    }

    /**
     * Returns an error for a null room or an id outside 1..4294967294. For example, 0, -5 and
     * 4294967295 fail, while 1 and 4294967294 pass.
     */
    private static com.syroren.im.Error validRoomId(ChatRoom chatRoom) {
        // The null check comes first, so getId is never called on a null room.
        if (chatRoom == null || chatRoom.getId() < MIN_ROOM_ID || chatRoom.getId() > MAX_ROOM_ID) {
            return new Error(ErrorEnum.INVALID_PARAMETER, INVALID_ROOM_ID);
        }
        return null;
    }

    /**
     * A null listener is ignored, but the call is still reported. The same applies to the other
     * three add and remove methods.
     */
    @Override
    public void addListener(ChatRoomListener listener) {
        if (listener != null) {
            synchronized (mRoomListeners) {
                // A CopyOnWriteArraySet keeps one entry per equal listener, so adding the same
                // listener twice has no further effect.
                mRoomListeners.add(listener);
            }
        }

        // Reported with the current time and no code argument, as are the other three listener
        // calls.
        HMRContext.reportReturnCode("HMRAddChatRoomListener", HMRContext.getCurrentTime());
    }

    @Override
    public void removeListener(ChatRoomListener listener) {
        if (listener != null) {
            synchronized (mRoomListeners) {
                // Removing a listener that was never added leaves the set unchanged.
                mRoomListeners.remove(listener);
            }
        }

        HMRContext.reportReturnCode("HMRRemoveChatRoomListener", HMRContext.getCurrentTime());
    }


    @Override
    public void addMemberListener(MemberListener listener) {
        if (listener != null) {
            synchronized (mRoomMemberListeners) {
                mRoomMemberListeners.add(listener);
            }
        }
        HMRContext.reportReturnCode("HMRAddMemberListener", HMRContext.getCurrentTime());
    }

    @Override
    public void removeMemberListener(MemberListener listener) {
        if (listener != null) {
            synchronized (mRoomMemberListeners) {
                mRoomMemberListeners.remove(listener);
            }
        }
        HMRContext.reportReturnCode("HMRRemoveMemberListener", HMRContext.getCurrentTime());
    }

    /**
     * Wraps the caller's completion so the operation is reported exactly once, on success with
     * ErrorEnum.OK's code and on failure with the error's code. Reporting happens even when the
     * caller passed null. Operations built with this wrapper (kick, kickUser, role changes,
     * changeBasicInfo, updateRoomBasicAttributes) have result handlers that do not report
     * themselves. Their early validation failures are also reported through this wrapper.
     */
    private HMRCompletion createHMRCompletion(RequestId requestId, HMR.Completion completion, final String method) {
        return new HMRCompletion(requestId, new HMR.Completion() {
            @Override
            public void onSuccess() {
                // The caller is notified before the report is made.
                if (completion != null) {
                    completion.onSuccess();
                }
                // The wrapper keeps the RequestId, so the report finds the entry that newRequestId
                // put in mRequestIdMap for this request.
                reportReturnCode(method, requestId.getId(), ErrorEnum.OK.getCode());
            }

            @Override
            public void onFailed(Error error) {
                if (completion != null) {
                    completion.onFailed(error);
                }
                // error.code is read directly, so onFailed must be given a non-null Error.
                reportReturnCode(method, requestId.getId(), error.code);
            }
        });
    }
}
