package com.syroren.im.chatroom;

import com.syroren.im.Error;
import com.syroren.im.ErrorEnum;
import com.syroren.im.HMR;
import com.syroren.im.chatroom.model.attribute.ChatRoomAttributeOptions;
import com.syroren.im.chatroom.model.attribute.ChatRoomExtraAttribute;
import com.syroren.im.chatroom.model.attribute.FetchRoomBasicAttributesResult;
import com.syroren.im.chatroom.model.attribute.RoomBasicAttributesOptions;
import com.syroren.im.chatroom.model.kick.KickOutType;
import com.syroren.im.chatroom.model.kick.KickUserOptions;
import com.syroren.im.chatroom.model.role.RoleOptions;
import com.syroren.im.model.chat.Content;
import com.syroren.im.model.fetch.FetchingParams;
import com.syroren.im.model.fetch.FetchingResult;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.User;
import com.syroren.im.model.kick.KickOff;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room, member, role, mute and attribute operations. Results arrive through the completion objects
 * rather than return values.
 */
public interface ChatRoomService {
    /**
     * 设置上传用户信息遵守的地区
     *
     * @param region 上传用户信息遵守的地区
     */
    void setRegion(String region);

    /**
     * Set user custom info when user join room or after join room.
     * Once user join room invisibly, or user info sync is turned off,
     * new user will not receive info of the join user, and other users
     * will not receive info of new user when join room.
     *
     * Once done, will receive an {@link ChatRoomService.MemberListener#onUserInfoSet(ChatRoom, User, Map)} callback.
     *
     * Even if you set it after the application register, the user can also collect information and send it to the server.
     *
     * <b>All infos set by this method will be deleted when all user's devices logout every time.
     * When there're values with key in `infos` already, they will be overwritten by the new values.
     * You can only delete the value with key in `infos` by deleteUserInfoByKeys([key]) to delete it, if you do not set key in `infos`.
     * Otherwise they will not be deleted when user re-login.
     * </b>
     *
     */
    void setUserInfo(ChatRoom room, Map<String, String> infos, HMR.Completion completion);

    /**
     * This method is used to update KV values of user infos in a batch for a certain user in this room.
     *
     * Attention:
     * This method can overwrite value if the key inside the map `infos` already exists.
     * This method can add KV value if you add new KV data even when there are other values already set for the user.
     * Delete value of a key by deleteUserInfoByKeys([key]) if you add a key but with no value ("")
     *
     * Once done, will receive an {@link ChatRoomService.MemberListener#onUserInfoAddedOrUpdated(ChatRoom, User, Map)} callback.
     */
    void addOrUpdateUserInfo(ChatRoom room, Map<String, String> infos, HMR.Completion completion);

    /**
     * This method is used to delete KV values of user infos for one user with batch keys in this room.
     *
     * Once done, user who calls this API will receive an {@link ChatRoomService.MemberListener#onUserInfoDeleted(ChatRoom, User, Map)} callback.
     * Other user in this room will receive an {@link ChatRoomService.MemberListener#onUserInfoDeleted(ChatRoom, User, Map)} callback.
     *
     */
    void deleteUserInfoByKeys(ChatRoom room, Set<String> keys, HMR.Completion completion);

    /**
     * Get user infos of one user in room.
     *
     * If the user has not set any info, an empty Map will be passed to completion#onSucceed;
     *
     * If the user does not exist in room or exit room, an error is passed to onFailure which indicates:
     * <i>ErrorEnum.USER_NOT_EXISTED in class com.syroren.im.ErrorEnum</i>
     */
    void fetchUserInfo(ChatRoom room, User user, HMR.CompletionArg<Map<String, String>> completion);

    /**
     * Get all online users info in room.
     *
     * <b>Attention: Only receive infos of online users who has joined in room and set infos by method:</b>
     *     <b>{@link ChatRoomService#setUserInfo(ChatRoom, Map, HMR.Completion)}</b>
     *     <b>or</b>
     *     <b>{@link ChatRoomService#addOrUpdateUserInfo(ChatRoom, Map, HMR.Completion)}</b>
     *
     * when in room.
     *
     * If no {@link User} has ever set info, an <b>empty Map</b> will be passed to completion#onSucceed.
     *
     * You can receive all info set by users in room who are alive (on all user's devices).
     * If there's any user who occurs error of network broken or the app is killed by system when in room
     * without calling {@link ChatRoomService#leave(ChatRoom, HMR.Completion)},
     * those not removed user can still receive this user's info for a while.
     */
    void fetchOnlineUserInfoList(ChatRoom chatRoom, HMR.CompletionArg<Map<User, Map<String, String>>> completion);

    /**
     * The result is keyed by User, so each requested user appears at most once however the set was
     * built.
     */
    void batchFetchUserInfos(
        ChatRoom room,
        Set<User> users,
        HMR.CompletionArg<Map<User, Map<String, String>>> completion
    );

    /**
     * The role is a plain string; the predefined values live in Roles. Changes are reported
     * through MemberListener#onUserRoleSet.
     */
    void setUserRole(
        ChatRoom chatRoom,
        User user,
        String role,
        RoleOptions options,
        HMR.Completion completion
    );

    /**
     * Takes no role argument, so it clears whatever role the user holds. It is reported through
     * MemberListener#onUserRoleDeleted.
     */
    void deleteUserRole(
        ChatRoom chatRoom,
        User user,
        RoleOptions options,
        HMR.Completion completion
    );

    void fetchUserRole(
        ChatRoom chatRoom, User user, HMR.CompletionArg<String> completion
    );

    /**
     * The result maps each role string to the users holding it.
     */
    void fetchRoomUsersByRole(
        ChatRoom chatRoom,
        String role,
        HMR.CompletionArg<Map<String, List<User>>> completion
    );

    /**
     * The completion may get an AppChallenge or Password callback before onSucceed or onFailure.
     * userInfos lets the caller supply user info at join time instead of calling setUserInfo
     * afterwards.
     */
    void join(
            ChatRoom room,
            Map<String, String> userInfos,
            Challenges.JoiningCompletion completion);

    void leave(ChatRoom room, HMR.Completion completion);

    /**
     * kickInfos is keyed by EKickInfo, so it can carry at most one time value and one reason.
     */
    void kick(ChatRoom room, User user, Map<EKickInfo, String> kickInfos, HMR.Completion completion);

    /**
     * Works on the fixed fields of ChatRoomInfo. fetchRoomBasicAttributes reads the same kind of
     * data by string keys.
     */
    @Deprecated
    void fetchBasicInfo(ChatRoom room, HMR.CompletionArg<ChatRoomInfo> completion);

    /**
     * Keys are limited to ChatRoomInfo.BasicInfoType values, unlike updateRoomBasicAttributes,
     * which takes string keys.
     */
    @Deprecated
    void changeBasicInfo(ChatRoom room, Map<ChatRoomInfo.BasicInfoType, String> basicInfos, HMR.Completion completion);

    /**
     * 踢人接口
     * 此接口可指定踢人时间、原因
     *
     * 有权限者可对普通成员/管理员/群主进行踢人,普通成员不可踢人
     *
     * <b>Attention:</b>
     * Invisible users will not receive <i>ChatRoomService.MemberListener#onUserKicked</i> after being kicked out.
     *
     * 被踢出房间的消息：{@link MemberListener#onUserKicked(ChatRoom, User, KickOutType, Map)}
     * - 房间内被踢人可以收到服务器推送的多端事件，房间内其他人可以收到回调；
     * @param room 聊天室
     * @param user 被踢人
     * @param clientInfo 客户端信息
     * @param options 踢人选项
     * @param completion 回调
     */
    void kickUser(
        ChatRoom room, User user,
        Map<String, String> clientInfo, KickUserOptions options,
        HMR.Completion completion
    );

    /**
     * Listeners registered with addListener expose onChatRoomDismissed for this event.
     */
    void dismissChatRoom(ChatRoom room, HMR.Completion completion);

    /**
     * The completion receives the ChatRoom identifier needed by every other method here.
     */
    void createChatRoom(ChatRoomInfo info, HMR.CompletionArg<ChatRoom> completion);

    /**
     * Add member listener whose callback will be invoked by ChatRoom.MemberListener
     */
    void addMemberListener(MemberListener listener);

    /**
     * Remove member listener, so that these registered callbacks will not be invoked any more.
     */
    void removeMemberListener(MemberListener listener);

    /**
     * Add {@code ChatRoomListener} so that it can get event callbacks.
     */
    void addListener(ChatRoomListener listener);

    /**
     * Remove listener from {@code ChatRoomListener}
     */
    void removeListener(ChatRoomListener listener);

    /**
     * Reports a single integer. MemberListener#onMemberCountChanged carries later changes.
     */
    void fetchMemberCount(ChatRoom room, HMR.CompletionArg<Integer> completion);

    /**
     * offset and count select one page of the member list, so callers loop with a growing offset
     * to read all members.
     */
    void fetchMembers(ChatRoom room, int offset, int count, HMR.CompletionArg<List<User>> completion);

    /**
     * 返回Map<Role, List<User>>，key为字符串，所有的role在ChatRoomService.Roles中定义
     * All roles string are pre-defined in {@link ChatRoomService.Roles}
     */
    @Deprecated
    void fetchRoleMembers(ChatRoom room, boolean clean, HMR.CompletionArg<Map<String, List<User>>> completion);
    /**
     * 添加用户在聊天室的角色信息
     * 例如：addRole(chatRoom, user, ChatRoomService.Roles.Owner, completion)
     */
    @Deprecated
    void addRole(ChatRoom room, User user, String role, HMR.Completion completion);
    /**
     * 删除用户在聊天室的角色信息
     * 例如：removeRole(chatRoom, user, ChatRoomService.Roles.Owner, completion)
     */
    @Deprecated
    void removeRole(ChatRoom room, User user, String role, HMR.Completion completion);

    /**
     * muteMember 禁言指定聊天室的用户或已禁言用户的新禁言时间
     * 发起方必须为房主或本聊天室管理员，不可对自己禁言
     * 被解除禁言/添加禁言的消息：{@link MemberListener#onMemberMuted(ChatRoom, User, Set, String)}
     *                        {@link MemberListener#onMemberUnmuted(ChatRoom, User, Set, String)}
     * - 被禁言或被解除禁言用户如果在房间内，会收到服务器推送的多端事件；
     * - 房间内其他人可以收到回调；
     * - 解除用户禁言，可以传入用户从未在该房间被禁言过，不会触发回调
     * @param chatRoom 聊天室
     * @param user 被禁言/解除禁言的用户
     * @param extra 禁言扩展信息
     * @param completion 回调
     */
    void muteMember(ChatRoom chatRoom, User user, String extra, HMR.Completion completion);

    /**
     * Counterpart of muteMember with the same permission rules. Unmuting a user never muted in
     * this room triggers no callback.
     */
    void unmuteMember(ChatRoom chatRoom, User user, String extra, HMR.Completion completion);

    /**
     * isMuted 获得指定聊天室单用户禁言状态
     * @param room 聊天室
     * @param user 需要获取禁言状态的用户
     * @param completion 回调
     */
    void isMuted(ChatRoom room, User user, HMR.CompletionArg<Boolean> completion);

    /**
     * fetchMutedUsers 获得聊天室被禁言用户集合
     *
     * @param room 聊天室
     * @param completion 回调
     */
    void fetchMutedUsers(ChatRoom room, HMR.CompletionArg<Set<User>> completion);

    /**
     * 修改或新增（统一接口）聊天室的 basic 型属性
     * - 仅支持：公告、简介、头像、最大人数、昵称、封面展示图
     * @param chatRoom
     * @param attrs: keys必须是: bulletin/profile/avatar/max/name/head_image
     * 样例如下：
     * attrs: {"bulletin":"ChatRoom bulletin","profile":"ChatRoom profile","avatar":"ChatRoom avatar","max":"2","name":"ChatRoom name","head_image":"https://chatroom.example/image.jpeg"}
     * @param options
     * @param completion
     */
    void updateRoomBasicAttributes(ChatRoom chatRoom, Map<String, String> attrs, RoomBasicAttributesOptions options, HMR.Completion completion);

    /**
     * fetchRoomBasicAttributes 拉取房间basic型属性；传入为 null 或空集合时全量拉取
     * 可拉取属性包括：公告、简介、头像、最大人数、昵称、封面展示图
     * @param chatRoom 需要获取属性的聊天室
     * @param keys
     * 样例如下：
     * keys: {"bulletin","profile","avatar","max","name","head_image"},
     * 返回值样例如下：
     * attributes:{"bulletin":"ChatRoom bulletin","profile":"ChatRoom profile","avatar":"ChatRoom avatar","max":"2","name":"ChatRoom name","head_image":"https://chatroom.example/image.jpeg"}
     * @param completion operator字段为最近一次更新该属性的用户
     */
    void fetchRoomBasicAttributes(ChatRoom chatRoom, Set<String> keys, HMR.CompletionArg<FetchRoomBasicAttributesResult> completion);

    /**
     * 修改、增加（统一接口）聊天室的 extra 型属性
     * @param chatRoom 需要修改属性的聊天室
     * @param attrs
     * 样例如下：
     * attrs: { "zzzzz":"lE2","aZ2y5":"vFn","gb6h9C7J":"B","T3Qvi":"Q3HN","8N":"foga6"}
     * @param options 属性操作选项
     * @param completion
     */
    void updateRoomExtraAttributes(ChatRoom chatRoom, Map<String, String> attrs, ChatRoomAttributeOptions options, HMR.Completion completion);

    /**
     * 设置聊天室的 extra 型属性
     * @param chatRoom 需要设置属性的聊天室
     * @param attrs
     * 样例如下：
     * attrs: { "zzzzz":"lE2","aZ2y5":"vFn","gb6h9C7J":"B","T3Qvi":"Q3HN","8N":"foga6"}
     * @param options 属性操作选项
     * @param completion
     */
    void setRoomExtraAttributes(ChatRoom chatRoom, Map<String, String> attrs, ChatRoomAttributeOptions options, HMR.Completion completion);

    /**
     * 删除指定key的聊天室 extra 型属性
     * @param chatRoom 需要删除属性的聊天室
     * @param keys
     * @param options 属性操作选项
     * @param completion
     */
    void deleteRoomExtraAttributes(ChatRoom chatRoom, Set<String> keys, ChatRoomAttributeOptions options, HMR.Completion completion);

    /**
     * fetchRoomExtraAttributes 拉取房间extra型属性；传入为 null 或空集合时全量拉取
     * extra型属性包括房主及管理员可修改的属性key-value字典
     */
    void fetchRoomExtraAttributes(ChatRoom chatRoom, Set<String> keys, HMR.CompletionArg<ChatRoomExtraAttribute> completion);

    /*
     *  清空指定聊天室 extra 型属性（一键清空）
     */
    void clearRoomExtraAttributes(ChatRoom chatRoom, ChatRoomAttributeOptions options, HMR.Completion completion);

    /**
     * Paging is controlled by FetchingParams, and FetchingResult returns the fetched page.
     */
    void fetchHistoryMessages(ChatRoom chatRoom, FetchingParams params, HMR.CompletionArg<FetchingResult> completion);

    /**
     * Listener for chatRoom basic event.
     */
    interface ChatRoomListener {
        /**
         * user is the second argument, alongside the dismissed room.
         */
        void onChatRoomDismissed(ChatRoom chatRoom, User user);

        /**
         * onBasicInfoChanged Will be deprecated in future.
         */
        @Deprecated
        void onBasicInfoChanged(ChatRoom chatRoom, Map<ChatRoomInfo.BasicInfoType, String> basicInfos);

        /**
         * onRoomBasicAttributesUpdated basic型属性更新
         * 适用范围：单机多设备/房间内所有人
         */
        void onRoomBasicAttributesUpdated(ChatRoom chatRoom, Map<String, String> attributes, User updater, long updatedAt);

        /**
         * onRoomExtraAttributesUpdated 房主及管理员可修改的属性key-value字典更新
         * 适用范围：房主、管理员
         */
        void onRoomExtraAttributesUpdated(ChatRoom chatRoom, Map<String, String> attributes, User updater, long updatedAt);

        /**
         * onRoomExtraAttributesDeleted 房主及管理员可修改的属性key-value字典删除
         * 适用范围：房主、管理员
         */
        void onRoomExtraAttributesDeleted(ChatRoom chatRoom, Map<String, String> attributes, User updater, long updatedAt);

        /**
         * onRoomExtraAttributesSet 房主及管理员可修改的属性key-value字典增加
         * 适用范围：房主、管理员
         */
        void onRoomExtraAttributesSet(ChatRoom chatRoom, Map<String, String> attributes, User updater, long updatedAt);

        /**
         * onRoomExtraAttributesCleared 房主及管理员可修改的属性key-value字典一键清空
         * 适用范围：房主、管理员
         */
        void onRoomExtraAttributesCleared(ChatRoom chatRoom, Map<String, String> attributes, User updater, long updatedAt);
    }

    /**
     * Listener for chatRoom member event.
     */
    interface MemberListener {
        /**
         * Delivers a list, so one callback can report several users joining at once.
         */
        void onMemberJoined(ChatRoom chatRoom, List<User> users);

        /**
         * onMemberLeaved Will be deprecated in future
         */
        @Deprecated
        void onMemberLeaved(ChatRoom chatRoom, List<User> users, int op, String reason);
        /**
         * Reports users leaving without the op code and reason that onMemberLeaved carries.
         */
        void onChatRoomMemberLeave(ChatRoom chatRoom, List<User> users);
        /**
         * Carries only the room and no user list.
         */
        void onChatRoomMemberOffline(ChatRoom chatRoom);

        /**
         * onMemberKicked Will be deprecated in future
         */
        @Deprecated
        void onMemberKicked(ChatRoom chatRoom, User kicker, List<User> kicked, String reason);
        /**
         * onMemberKicked Will be deprecated in future
         */
        @Deprecated
        void onMemberKicked(ChatRoom chatRoom, User user, List<User> users, KickOff reason);
        /**
         * Carries a single count value for the room.
         */
        void onMemberCountChanged(ChatRoom chatRoom, int count);

        /**
         * contents of roles will be keys in ChatRoomService.Roles
         */
        @Deprecated
        void onRoleAdded(ChatRoom chatRoom, String role, User operator, User operated);

        /**
         * onRoleRemoved receiver of this room will receive an callback if one is deleted.
         */
        @Deprecated
        void onRoleRemoved(ChatRoom chatRoom, String role, User operator, User operated);

        /**
         * onUserInfoSet callback will be received by this whose info is set and
         * any other user in this room.
         */
        void onUserInfoSet(ChatRoom chatRoom, User user, Map<String, String> userInfos);

        /**
         * onUserInfoAddedOrUpdated callback will be received by this whose info is addedOrUpdated and
         * any other user in this room.
         */
        void onUserInfoAddedOrUpdated(ChatRoom chatRoom, User user, Map<String, String> userInfos);

        /**
         * onUserInfoDeleted callback will be received by this whose info is deleted and
         * any other user in this room.
         */
        void onUserInfoDeleted(ChatRoom chatRoom, User user, Map<String, String> userInfos);

        /**
         * beMuted is a set, so a single event may cover several users. properties is a raw string.
         */
        void onMemberMuted(ChatRoom chatRoom, User operator, Set<User> beMuted, String properties);
        /**
         * Mirror of onMemberMuted with the same argument layout.
         */
        void onMemberUnmuted(ChatRoom chatRoom, User operator, Set<User> beUnmuted, String properties);

        /**
         * 被踢出房间的消息：
         * - 房间内被踢人可以收到服务器推送的多端事件，房间内其他人可以收到回调；
         */
        void onUserKicked(ChatRoom chatRoom, User user, KickOutType type, Map<String, String> clientInfo);

        /**
         * settedRole is the role string that was set, with operator acting on user.
         */
        void onUserRoleSet(ChatRoom chatRoom, String settedRole, User operator, User user);

        /**
         * deletedRole is the role string removed from user by operator.
         */
        void onUserRoleDeleted(ChatRoom chatRoom, String deletedRole, User operator, User user);

    }
    /**
     * Roles are the list of role in room. Like owner and admin.
     */
    final class Roles {
        /**
         * Role strings accepted by the role methods and used as keys in fetchRoleMembers results.
         */
        public static final String Owner = "owner";
        public static final String Admin = "admin";
    }

    /**
     * Content whose user is null for a broadcast and set for a unicast. The factory methods below
     * are the only way to create one.
     */
    final class Signal extends Content {
        public final User user;
        public final String content;

        /**
         * Signal addressed to a single user in the room.
         */
        public static Signal unicast(User user, String content) {
            return new Signal(user, content);
        }

        /**
         * Signal addressed to the whole room; it has no target user.
         */
        public static Signal broadcast(String content) {
            return new Signal(null, content);
        }

        /**
         * Kept private so that a null user can only come from broadcast.
         */
        private Signal(User user, String content) {
            this.user = user;
            this.content = content;
        }

        @Override
        public String toString() {
            // Only content is printed; the target user is left out.
            return "ChatRoom.Signal" + '{' +
                content + '}';
        }

        @Override
        public Error validContent() {
            return new Error(
                ErrorEnum.INVALID_PARAMETER,
                "Invalid Parameter"
            );
        }
    }

    /**
     * Keys for the kickInfos map passed to kick.
     */
    enum EKickInfo { Time, Reason }
}
