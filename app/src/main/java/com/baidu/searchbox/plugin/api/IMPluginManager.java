/*
 * Adapts the IM SDK managers for chat, accounts, groups, users and public accounts to
 * plugin-facing methods and nested listener interfaces. Most methods pass their arguments through
 * with an application Context. Asynchronous ones wrap the plugin listener in an SDK listener that
 * forwards the result, usually skipping the call when the plugin listener is null. A few methods
 * return fixed values without calling the SDK. loadSearchBoxUi turns integer codes plus a JSON
 * command string into activity launches and log events. getGroupMember chains a group-member
 * lookup with a profile lookup, and getPhotoByUrl loads bitmaps through Fresco.
 */
package com.baidu.searchbox.plugin.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.account.AccountManager;
import com.baidu.android.imsdk.account.ILoginListener;
import com.baidu.android.imsdk.account.ILoginStateChangedListener;
import com.baidu.android.imsdk.box.IMBoxManager;
import com.baidu.android.imsdk.chatmessage.ChatMsgManager;
import com.baidu.android.imsdk.chatmessage.IGenBosObjectUrlListener;
import com.baidu.android.imsdk.chatmessage.ISendMessageListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatuser.ChatUser;
import com.baidu.android.imsdk.chatuser.ChatUserManager;
import com.baidu.android.imsdk.chatuser.IGetUserStatusListener;
import com.baidu.android.imsdk.chatuser.IGetUsersProfileBatchListener;
import com.baidu.android.imsdk.chatuser.IStatusListener;
import com.baidu.android.imsdk.chatuser.UserStatus;
import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.group.GroupInfo;
import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.android.imsdk.pubaccount.IClickPaQuickReplyListener;
import com.baidu.android.imsdk.pubaccount.IGetPaInfoListener;
import com.baidu.android.imsdk.pubaccount.IGetQuickReplyListener;
import com.baidu.android.imsdk.pubaccount.PaInfo;
import com.baidu.android.imsdk.pubaccount.PaManager;
import com.baidu.android.imsdk.pubaccount.QuickReply;
import com.baidu.android.imsdk.utils.Utility;
import com.baidu.rm.aps.IHostManager;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.searchbox.NoProGuard;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.searchbox.appframework.BdBoxActivityManager;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.searchbox.util.PreferenceUtils;
import com.baidu.yiju.app.feature.audioroom.util.InviteMessageHelper;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.feature.news.ui.GroupAddFriendActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.im.ChatSettingActivity;
import com.baidu.yiju.im.GameInvitePlayActivity;
import com.baidu.yiju.im.GroupInfoSettingActivity;
import com.baidu.yiju.im.IMSDKStateMachine;
import com.baidu.yiju.im.UserInfoManager;
import com.baidu.yiju.log.Logger;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import common.network.HttpCommonParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class IMPluginManager implements IHostManager {

    /**
     * Codes accepted as the extra argument of loadSearchBoxUi. Values 2 to 9 equal the
     * SearchBoxUIType constants, so either set selects the same switch branch; 10 to 15 are
     * handled only through these SET_ names.
     */
    public static final int SET_USERSET = 2;
    public static final int SET_USERINFO = 3;
    public static final int SET_OTHERUSERINFO = 4;
    public static final int SET_FARWARDMESSAGE = 5;
    public static final int SET_GROUPINFO = 6;
    public static final int SET_OTHERINFO = 7;
    public static final int SET_STARINFO = 8;
    public static final int SET_CLEARCACHE = 9;
    public static final int SET_INVITE_PLAY_GAME = 10;
    public static final int SET_JOIN_GAME_ROOM = 11;
    /**
     * Instance fields rather than static constants, so they are read through an IMPluginManager
     * instance.
     */
    public final int ERROR_CODE_SUCCESS = 0;
    public final int ERROR_CODE_FAILED = 1;
    public static final int SET_INVITE_FRIEND = 12;
    public static final int SET_CANCEL_JOIN_GAME_ROOM = 13;
    public static final int SET_DIAPLAY_INVITE_PLAY_GAME = 14;
    public static final int SET_GROUP_CHAT_SEND_MESSAGE_TYPE = 15;

    /**
     * Application context captured once at construction. The disturb, mark-top, public-account and
     * group calls use it, while most other methods fetch AppRuntime.getAppContext() on each call
     * or take a Context from the caller.
     */
    private Context mContext;

    public IMPluginManager() {
        mContext = AppRuntime.getAppContext();
    }

    @Override
    public int getId() {
        // Fixed identifier this manager reports through IHostManager; it does not depend on any
        // state.
        return 11;
    }

    /**
     * Synchronous read of up to number messages for contactId, positioned by msgId as the SDK
     * defines it; the list comes straight from the SDK.
     */
    public ArrayList<ChatMsg> fetchMessageSync(long contactId, long msgId, int number) {
        return BIMManager.fetchMessageSync(
                AppRuntime.getAppContext(),
                contactId,
                msgId,
                number);
    }

    /**
     * 发送消息
     */
    public void sendMessage(ChatMsg msg, final IPluginSendMessageListener listener) {
        // The SDK result is forwarded unchanged, and a null listener means the send still happens
        // but its outcome is dropped.
        ChatMsgManager.sendMessage(AppRuntime.getAppContext(), msg, new ISendMessageListener() {
            @Override
            public void onSendMessageResult(final int errorCode, final ChatMsg chatMsg) {
                if (null != listener) {
                    listener.onSendMessageResult(errorCode, chatMsg);
                }
            }
        });
    }

    public String getMsgNotifySwitch() {
        // The result is always the JSON text {"is_notify":"0"}, with no SDK lookup. The try exists
        // because JSONObject.put declares JSONException; if it were thrown, null would be
        // returned.
        String result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("is_notify", "0");
            result = object.toString();
        } catch (Exception e) {
        }
        return result;
    }

    public void setForgroundState(boolean isForground) {

    }

    /**
     * 设置消息免打扰
     */
    public void setPaDisturb(long paId, int extra, final IPluginStatusListener
            listener) {
        // The SDK passes its callback arguments as (errCode, desc, status, paId), and they are
        // reordered to (paId, errCode, desc, status) for the plugin listener.
        IMBoxManager.setDisturb(mContext, paId, extra, new IStatusListener() {
            @Override
            public void onResult(int errCode, String desc, int status, long paId) {
                listener.onSetPaDisturbListener(paId, errCode, desc, status);
            }
        });
    }

    /**
     * 置顶的处理结果回调函数
     */
    public interface IPluginSetMarkTopListener extends NoProGuard {
        public void onResult(int errCode, String desc, int markTop, long paId);
    }

    /**
     * 设置消息置顶
     */
    public void setPaMarkTop(long paId, int markTop, final IPluginSetMarkTopListener listener) {
        // The SDK status value reaches the plugin listener in its markTop position; a null
        // listener discards the result.
        BIMManager.setMarkTop(mContext, paId, markTop, new IStatusListener() {
            @Override
            public void onResult(int errCode, String desc, int status, long paId) {
                if (null != listener) {
                    listener.onResult(errCode, desc, status, paId);
                }
            }
        });
    }

    public interface IPluginGetQuickReplyListener extends NoProGuard {
        void onGetQuickReply(QuickReply quickReply, boolean hasQueryPermission);
    }

    /**
     * 快捷回复
     */
    public void getPaQuickReplies(long paId,
                                  final IPluginGetQuickReplyListener listener) {
        // Quick replies and the permission flag are passed through unchanged.
        PaManager.getPaQuickReplies(mContext, paId, new IGetQuickReplyListener() {
            @Override
            public void onGetQuickReply(QuickReply quickReply, boolean hasQueryPermission) {
                if (null != listener) {
                    listener.onGetQuickReply(quickReply, hasQueryPermission);
                }
            }
        });
    }

    /**
     * 上报用户点击快捷回复的消息
     */
    public interface IPluginClickQuickReplyListener extends NoProGuard {
        public void onClickQuickReply(int errCode);
    }

    public void clickPaQuickReply(long paId, String paName, long msgId, final IPluginClickQuickReplyListener listener) {
        // Reports the click on message msgId of the given public account; only the SDK error code
        // reaches the listener.
        PaManager.clickPaQuickReply(mContext, paId, paName, msgId, new IClickPaQuickReplyListener() {
            @Override
            public void onClickQuickReply(int errCode) {
                if (null != listener) {
                    listener.onClickQuickReply(errCode);
                }
            }
        });
    }

    public interface IPluginSetForbidListener {
        public void onResult(int errCode, String groupId, boolean forbid, String desc);
    }

    public interface IPluginSetShieldListener {
        void onResult(int errCode, String desc, int status, long contactId);
    }

    /**
     * 搜索框架UI类型
     */
    public interface SearchBoxUIType extends NoProGuard {
        //聊天设置
        public static final int USERSET = 2;
        public static final int USERINFO = 3;
        public static final int OTHERUSERINFO = 4;
        //选择好友
        public static final int SELECTFRIEND = 5;
        //群组信息
        public static final int GROUPSET = 6;
        //群成员信息
        public static final int OTHERINFO = 7;
        public static final int STARGROUPSET = 8;
        //清理缓存
        public static final int CLEARCACHE = 9;
    }

    /**
     * 获取公众号信息
     */
    public interface IPluginGetPaInfoListener extends NoProGuard {
        public void onGetPaInfoListener(int errCode, PaInfo paInfo);
    }

    /**
     * 获取公众号信息
     */
    public PaInfo getPaInfo(Context context, long paid) {
        // Synchronous variant that uses the caller's Context instead of mContext.
        return PaManager.getPaInfo(context, paid);
    }

    public void getPaInfo(long paid, final IPluginGetPaInfoListener listener) {
        // The SDK's desc string is dropped; the plugin listener gets only the error code and
        // PaInfo.
        PaManager.getPaInfo(mContext, paid, new IGetPaInfoListener() {
            @Override
            public void onGetPaInfoResult(int errCode, String desc, PaInfo paInfo) {
                if (null != listener) {
                    listener.onGetPaInfoListener(errCode, paInfo);

                }
            }
        });
    }

    /**
     * 获取多媒体url的返回结果回调函数
     */
    public interface IPluginGenBosObjectUrlListener extends NoProGuard {
        public void onGenBosObjectUrlListener(int errCode, String fileType, String url, Map<String, String> headers);
    }

    public void genBosObjectUrl(String bucketName, String method, String objectName,
                                int fileType, final int width, final int height, final IPluginGenBosObjectUrlListener listener) {
        // The adapter drops the msgId the SDK reports and forwards the type string it reports, not
        // the int fileType passed in.
        IGenBosObjectUrlListener callback = new IGenBosObjectUrlListener() {
            @Override
            public void onGenBosObjectUrlListener(int errCode, String msgId, String type, String url, Map<String, String> headers) {
                if (null != listener) {
                    listener.onGenBosObjectUrlListener(errCode, type, url, headers);
                }
            }
        };
        // width and height are handed to the SDK together with bucket, method and object name; the
        // URL and headers arrive later through the callback.
        ChatMsgManager.genBosObjectUrl(AppRuntime.getAppContext(), bucketName, method, objectName, fileType, width, height, callback);
    }

    public long getUK() {
        // Returns the account identifier the SDK holds for the current login.
        return AccountManager.getUK(AppRuntime.getAppContext());
    }

    public int deleteMsg(ChatMsg chatMsg) {
        return ChatMsgManager.deleteMsg(AppRuntime.getAppContext(), chatMsg);
    }

    public int markMsgClicked(ChatMsg chatMsg) {
        return ChatMsgManager.markMsgClicked(AppRuntime.getAppContext(), chatMsg);
    }

    public Activity getPenultimateActivity() {
        return BdBoxActivityManager.getPenultimateActivity();
    }

    /**
     * 保存消息为草稿消息
     */
    public int saveAsDraftMsg(ChatMsg msg) {
        return ChatMsgManager.saveAsDraftMsg(AppRuntime.getAppContext(), msg);
    }

    /**
     * 保存消息到数据库
     */
    public void saveMessage(ChatMsg chatMsg) {
        ChatMsgManager.saveMessage(AppRuntime.getAppContext(), chatMsg);
    }

    /**
     * 获取草稿消息
     */
    public ChatMsg getDraftMsg(int chatType, long contactId) {
        return ChatMsgManager.getDraftMsg(AppRuntime.getAppContext(), chatType, contactId);
    }

    /**
     * 设置消息已读
     */
    public boolean setMsgRead(long paid, long msgid, boolean isSendAck) {
        return BIMManager.setMsgRead(AppRuntime.getAppContext(), paid, msgid, isSendAck);
    }

    public boolean setAllMsgRead(int chatType, long paid, boolean isSendAck) {
        // Clears the system notification posted under the tag "push" with this id before marking
        // the messages read in the SDK.
        NotificationManager manager = (NotificationManager) AppRuntime.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast keeps only the low 32 bits of paid; for example paid 5 gives 5 and
        // cancel("push", 5) runs. When the truncated value is negative, no notification is
        // cancelled, but the SDK read call still runs.
        int paidInt = (int) paid;
        if (paidInt >= 0) {
            manager.cancel("push", (int) paid);
        }
        return IMBoxManager.setAllMsgRead(AppRuntime.getAppContext(), chatType, paid, isSendAck);
    }

    /**
     * 删除草稿消息
     */
    public int deleteDraftMsg(int chatType, long contactId) {
        return ChatMsgManager.deleteDraftMsg(AppRuntime.getAppContext(), chatType, contactId);
    }

    /**
     * 获取用户profile回调函数
     */
    public interface IPluginGetUsersProfileBatchListener extends NoProGuard {
        public void onGetUsersProfileBatchResult(int errCode, String desc, ArrayList<Long> uids,
                                                 ArrayList<ChatUser> users);
    }


    public void getUsersProfiles(ArrayList<Long> arrayList, boolean blackListFlag,
                                 final IPluginGetUsersProfileBatchListener listener) {
        // Each returned profile is changed before the plugin sees it: the schema is cleared and
        // the ext JSON gets an empty "homepage" entry.
        IMBoxManager.getUsersProfiles(AppRuntime.getAppContext(), arrayList, blackListFlag,
                new IGetUsersProfileBatchListener() {
                    @Override
                    public void onGetUsersProfileBatchResult(int errCode, String desc,
                                                             ArrayList<Long> uids,
                                                             ArrayList<ChatUser> users) {
                        // The users list is edited in place, so the listener receives the same
                        // objects with those fields blanked.
                        if (users != null) {
                            for (ChatUser chatUser : users) {
                                chatUser.setSchema("");
                                // When the ext string is not a JSON object, the JSONException is
                                // swallowed and that user's ext stays as it was, while the schema
                                // is already cleared.
                                try {
                                    JSONObject jsonObject = new JSONObject(chatUser.getUserExt());
                                    jsonObject.put("homepage", "");
                                    chatUser.setUserExt(jsonObject.toString());
                                } catch (JSONException e) {
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onGetUsersProfileBatchResult(errCode, desc, uids, users);
                        }
                    }
                });
    }

    /**
     * 清空所有聊天信息
     */
    public long deleteMsgs(int chatType, long chatId, boolean isCleanDraft) {
        return BIMManager.deleteMsgs(AppRuntime.getAppContext(), chatType, chatId, isCleanDraft);
    }

    /**
     * 清空所有聊天信息
     */
    public long deleteMsgs(long chatId, boolean isCleanDraft) {
        // Shorthand that passes chatType 0 to the three-argument form.
        return deleteMsgs(0, chatId, isCleanDraft);
    }

    /**
     * 根据当前消息id获取可滑动消息列表(初始化)
     */
    public Pair<Integer, ArrayList<ChatMsg>> fetchMessageSyncWithState(int chatType, long chatId,
                                                                       int scrollDirection, ChatMsg chatMsg) {
        return ChatMsgManager.fetchMessageSyncWithState(AppRuntime.getAppContext(), chatType, chatId, scrollDirection, chatMsg);
    }

    /**
     * 根据传递进来的paid，获取消息列表
     */
    public Pair<Integer, ArrayList<ChatMsg>> fetchMessageSyncWithState(long paid, int scrollDirection, ChatMsg baseChatMsg) {
        // Shorthand for chatType 0, with paid used as the chat id.
        return fetchMessageSyncWithState(0, paid, scrollDirection, baseChatMsg);
    }

    /**
     * 根据当前消息id获取可滑动消息列表
     */
    public Pair<Integer, ArrayList<ChatMsg>> fetchMessageSyncWithState(int chatType, long chatId,
                                                                       long msgId, int scrollDirection) {
        return ChatMsgManager.fetchMessageSyncWithState(AppRuntime.getAppContext(), chatType, chatId, msgId, scrollDirection);
    }

    /**
     * 根据传递进来的paid，获取消息列表
     */
    public Pair<Integer, ArrayList<ChatMsg>> fetchMessageSyncWithState(long paid, long msgId, int scrollDirection) {
        // Same chatType 0 shorthand for the msgId-based paging variant.
        return fetchMessageSyncWithState(0, paid, msgId, scrollDirection);
    }

    public void getOtherUserInfoFromServer(String baiduUID,
                                           final IpluginGetOtherUserInfoListener listener, boolean logLoginNeeded) {
        // Concatenating with "" turns a null id into the text "null", so only an id that trims to
        // exactly "0" (e.g. " 0 ") reports (3, 0); every other value reports (0, 1) without any
        // server call.
        String userIdStr = ("" + baiduUID).trim();
        if ("0".equals(userIdStr)) {
            listener.onGetOtherUserInfo(3, 0);
        } else {
            listener.onGetOtherUserInfo(0, 1);
        }
    }

    public String getRemarkByContactId(long uk_uid_id) {
        // Local synchronous lookup of the chat user; the user name is returned as the remark, or
        // null when the SDK has no entry.
        ChatUser user = IMBoxManager.getChatUserSync(AppRuntime.getAppContext(), uk_uid_id);
        if (user != null) {
            return user.getUserName();
        }
        return null;
    }

    public void gotoUserGameHome(boolean isApp, String vid, String appid,
                                 String sourceid, String refer, String roomId, String time,
                                 String cloudPass) {
    }

    public interface IpluginGetBitmapListener extends NoProGuard {
        public void onLoadImage(String url, Bitmap bitmap);
    }

    public void getPhotoByUrl(final String url, final IpluginGetBitmapListener listener) {
        // With no listener there is nobody to hand a bitmap to, so no request is started.
        if (listener == null) {
            return;
        }
        // When parsing yields no Uri, the listener immediately gets a null bitmap for the same
        // url.
        Uri uri = Uri.parse(url);
        if (uri == null) {
            listener.onLoadImage(url, null);
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The decoded image is fetched through Fresco's shared pipeline; the result arrives
        // asynchronously in the subscriber below.
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, AppRuntime.getAppContext());

        BaseBitmapDataSubscriber bitmapDataSubscriber = new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null or already recycled bitmap skips the copy and falls through to the null
                // callback at the end.
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        // 复制一份，避免回调方持有的图片被Fresco回收
                        if (bitmap.getConfig() == null) {
                            // A bitmap that reports no config is copied as ARGB_8888, otherwise
                            // with its own config; both copies are mutable.
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            bitmap = bitmap.copy(bitmap.getConfig(), true);
                        }
                        // Returning here keeps the listener from also getting the null call below;
                        // if copy throws, control falls through to it instead.
                        listener.onLoadImage(url, bitmap);
                        return;
                    } catch (Exception e) {
                    }
                }
                listener.onLoadImage(url, null);
            }

            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Load failures reach the listener as a null bitmap with the original url.
                listener.onLoadImage(url, null);
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // On cancellation only the base behaviour runs, so the listener is not called at
                // all.
                super.onCancellation(dataSource);
            }
        };

        // The immediate UI-thread executor runs the callbacks on the main thread, so the listener
        // is invoked there.
        dataSource.subscribe(bitmapDataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

    public void getGroupInfo(ArrayList<String> groupIds, final IPluginBIMValueCallBack<List<GroupInfo>> cb) {
        // The SDK's ArrayList result is passed on as a List; a null callback discards it.
        BIMGroupManager.getGroupInfo(mContext, groupIds, new BIMValueCallBack<ArrayList<GroupInfo>>() {
            @Override
            public void onResult(int errCode, String desc, ArrayList<GroupInfo> groupInfos) {
                if (null != cb) {
                    cb.onResult(errCode, desc, groupInfos);
                }
            }
        });
    }

    public void getGroupMember(String groupId, final ArrayList<String> memberbuids, final IPluginBIMValueCallBack<ArrayList<GroupMember>> cb) {
        // With no member ids, neither SDK call is made and cb is never invoked.
        if (null == memberbuids || 0 == memberbuids.size()) {
            return;
        }
        BIMGroupManager.getGroupMember(mContext, groupId, memberbuids, new BIMValueCallBack<ArrayList<GroupMember>>() {
            @Override
            public void onResult(int errCode, String desc, ArrayList<GroupMember> groupMemberList) {
                // The member list is kept in a local per call, so the nested profile callback
                // below reads and fills the list of this same call.
                final ArrayList<GroupMember> memberList = (null == groupMemberList)
                        ? new ArrayList<GroupMember>() : groupMemberList;
                // Collects member ids in memberList order, so index i of the profile request
                // matches index i of memberList.
                ArrayList<Long> bduidList = new ArrayList<Long>();
                if(memberList.size() == 0){
                    // When the SDK returns no members, a placeholder GroupMember is built for each
                    // requested id so profiles can still be fetched. Each id must parse as a
                    // decimal long, because Long.parseLong throws otherwise. For example,
                    // ["11","22"] with a null result gives placeholder members 11 and 22.
                    for (int i = 0; i < memberbuids.size(); i++) {
                        GroupMember groupMember = new GroupMember(null, 0, null, Long.parseLong(memberbuids.get(i)), 0, 0);
                        memberList.add(groupMember);
                    }
                }
                if ((memberList.size() == 0)) {
                    return;
                } else {
                    for (int i = 0; i < memberList.size(); i++) {
                        bduidList.add(memberList.get(i).getBduid());
                    }
                }

                // 单聊头像名字信息从chat_user表中获取
                BIMManager.getUsersProfiles(mContext, bduidList, false,
                        new IGetUsersProfileBatchListener() {
                            @Override
                            public void onGetUsersProfileBatchResult(int errCode,
                                                                     String desc,
                                                                     ArrayList<Long> arrayList,
                                                                     ArrayList<ChatUser> users) {
                                // Profiles are paired with members by index, in the same order as
                                // bduidList. Members without a returned profile are left as is.
                                for (int i = 0; users != null && i < memberList.size() && i < users.size(); i++) {
                                    // For the ["11","22"] example, users[0] fills member 11 and
                                    // users[1] fills member 22; if only one profile returns,
                                    // member 22 keeps its placeholder fields.
                                    memberList.get(i).setPortrait(users.get(i).getIconUrl());
                                    memberList.get(i).setName(users.get(i).getUserName());
                                }

                                if (null != cb) {
                                    // The errCode and desc passed on are those of the profile
                                    // request, not of the group-member request.
                                    cb.onResult(errCode, desc, memberList);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 获取全部群成员
     */
    public void getAllGroupMember(String groupId, final IPluginBIMValueCallBack<ArrayList<GroupMember>> cb) {
        // Passes null for the member id list, whereas getGroupMember refuses to call the SDK with
        // an empty or null list.
        BIMGroupManager.getGroupMember(mContext, groupId, null, new BIMValueCallBack<ArrayList<GroupMember>>() {
            @Override
            public void onResult(int errCode, String desc, ArrayList<GroupMember> groupMembers) {
                if (null != cb) {
                    cb.onResult(errCode, desc, groupMembers);
                }
            }
        });
    }

    public String getSdkVersion() {
        return BIMManager.getVersion();
    }

    /**
     * 加载搜索框架UI
     */
    public void loadSearchBoxUi(String cmd, int extra) {
        // Codes with an empty branch (CLEARCACHE, USERINFO, SELECTFRIEND, OTHERUSERINFO) and any
        // unknown code do nothing. Every JSON-parsing branch swallows JSONException, so bad input
        // means no navigation and no later log call in that branch.
        switch (extra) {
            case SearchBoxUIType.CLEARCACHE:
                break;
            case SearchBoxUIType.USERINFO:
                break;
            case SearchBoxUIType.GROUPSET:

                // 2742 大厅-群聊-聊天-右上角“···”
                Logger.Companion.sendNewsUbcLog("click", "groupmore_clk", "groupchat", "2742", "");

                // For GROUPSET, cmd is passed to the activity as raw text without being parsed
                // here.
                GroupInfoSettingActivity.start(AppRuntime.getAppContext(), cmd);
                break;
            case SearchBoxUIType.SELECTFRIEND:
                break;
            case SearchBoxUIType.OTHERINFO:
                String groupMemberParms = cmd;
                try {
                    JSONObject json = new JSONObject(groupMemberParms);
                    // key_contactid is read with getLong, which throws when it is missing or not
                    // numeric; the catch then leaves the profile unopened.
                    ProfileActivity.start(AppRuntime.getAppContext(), UserInfoManager.buildExt(String.valueOf(json.getLong("key_contactid"))));
                } catch (JSONException e) {
                }
                break;
            case SearchBoxUIType.USERSET:
                // For USERSET, the raw cmd string goes to the chat settings screen.
                ChatSettingActivity.start(AppRuntime.getAppContext(), cmd);
                break;
            case SearchBoxUIType.OTHERUSERINFO:
                break;
            case SET_INVITE_PLAY_GAME:
                Logger.Companion.sendNewsUbcLog("click", "groupplay_clk", "groupchat", "2742", "");

                // Logs the invite click, then opens the invite screen with the raw cmd.
                GameInvitePlayActivity.start(AppRuntime.getAppContext(), cmd);
                break;
            case SET_DIAPLAY_INVITE_PLAY_GAME: {
                // 2740 大厅-群聊-浮层-卡片
                Logger.Companion.sendNewsUbcLog("display", "popupdate_show", "groupchat", "2740", "");

                try {
                    JSONObject jsonObject = new JSONObject(cmd);
                    String gameId = jsonObject.optString("gameId");

                    // 2742 大厅-群聊-浮层-卡片
                    Logger.Companion.sendNewsUbcLog("click", "playcard_clk", "groupchat", "2742", "", gameId);
                } catch (JSONException e) {
                }
                break;
            }
            case SET_JOIN_GAME_ROOM: {
                try {
                    JSONObject jsonObject = new JSONObject(cmd);
                    // optString and optInt return "" and 0 for missing keys, so a cmd without
                    // "cmd" still builds a SchemeBuilder from an empty string.
                    String scheme = jsonObject.optString("cmd");
                    int game_type = jsonObject.optInt("game_type");
                    String type = jsonObject.optString("message_type");
                    SchemeBuilder builder = new SchemeBuilder(scheme);
                    // Navigation happens before the type check, so it runs whether or not
                    // message_type matches either log branch below.
                    builder.go(AppRuntime.getAppContext());

                    // Only "invite_play" and "share_play" produce a log, each with game_type as
                    // the extra value; other types navigate without logging.
                    if (TextUtils.equals(type, "invite_play")) {
                        // 2742 大厅-群聊-浮层卡片 入群
                        Logger.Companion.sendNewsUbcLog("click", "popupjoin_clk", "groupchat", "2742", "", String.valueOf(game_type));
                    } else if (TextUtils.equals(type, "share_play")) {
                        // 2742 分享消息 入群
                        Logger.Companion.sendNewsUbcLog("click", "sharemsg_clk", "message", "2742", "", String.valueOf(game_type));
                    }
                } catch (JSONException e) {
                }
                break;
            }
            case SET_CANCEL_JOIN_GAME_ROOM: {
                try {
                    JSONObject jsonObject = new JSONObject(cmd);
                    // Only logs the close action with game_type, which defaults to 0 when absent;
                    // nothing else is undone here.
                    int game_type = jsonObject.optInt("game_type");

                    // 2742 大厅-群聊-浮层卡片 关闭
                    Logger.Companion.sendNewsUbcLog("click", "popupclose_clk", "groupchat", "2742", "", String.valueOf(game_type));
                } catch (JSONException e) {
                }
                break;
            }
            case SET_INVITE_FRIEND:
                // 2742 大厅-群聊-聊天-添加成员
                Logger.Companion.sendNewsUbcLog("click", "invitefriend_click", "message", "2742", "");

                try {
                    JSONObject jsonObject = new JSONObject(cmd);
                    // key_contactid must be a number, because getLong throws otherwise; it is then
                    // converted to a string for the add-friend screen.
                    GroupAddFriendActivity.start(AppRuntime.getAppContext(), String.valueOf(jsonObject.getLong("key_contactid")));
                } catch (JSONException e) {
                }
                break;
            case SET_GROUP_CHAT_SEND_MESSAGE_TYPE:
                try {
                    JSONObject jsonObject = new JSONObject(cmd);
                    // msgid defaults to an empty string when absent and is handed to the
                    // invite-message log helper.
                    String msgId = jsonObject.optString("msgid");
                    InviteMessageHelper.sendInvitePlayMsgLog(msgId);
                } catch (JSONException e) {
                }
                break;
            default:
                break;
        }
    }

    public String getLoginUserInfo() {
        // When the user is not logged in, the result is an empty string, not a JSON object.
        if (SapiProxy.INSTANCE.isLogin()) {
            JSONObject json = new JSONObject();
            try {
                // Only display name, nickname and uid come from the login proxy. Age level is
                // transLevelFromAge(0), which is "", and gender -1, empty horoscope, isVip 0 and
                // empty avatar are fixed values.
                json.put("agelevel", transLevelFromAge(0));
                json.put("gender", -1);
                json.put("horoscope", "");
                json.put("isVip", 0);
                json.put("displayName", SapiProxy.INSTANCE.getDisplayName());
                json.put("nickname", SapiProxy.INSTANCE.getDisplayName());
                json.put("avatar", "");
                json.put("loginbuid", SapiProxy.INSTANCE.getUid());
            } catch (JSONException e) {
            }
            return json.toString();
        } else {
            return "";
        }
    }

    public String transLevelFromAge(int age) {
        // Non-positive ages return "" without reading the calendar; getLoginUserInfo relies on
        // this by passing 0.
        if (age <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        int curyear = calendar.get(Calendar.YEAR);
        // Birth year is estimated as the current year minus age. For example, an age that gives
        // 1995 returns "90后", one that gives 1985 returns "80后", and any year before 1970 falls
        // through to "50后".
        int year = curyear - age;
        if (year >= 2000) {
            return "00后";
        }
        if (year < 2000 && year >= 1990) {
            return "90后";
        }
        if (year < 1990 && year >= 1980) {
            return "80后";
        }
        if (year < 1980 && year >= 1970) {
            return "70后";
        }
        return "50后";
    }

    /**
     * 举报接口
     */
    public void report(String connectId, String targetUid,
                       String bduid, String pics, String texttype, String targetid, IPluginReportListener listener) {
        // No report request is made; a non-null listener is told success (0, null) right away.
        if (listener != null) {
            listener.onReportResult(0, null);
        }
    }

    public void clearStarGroup(long gid) {
        BIMGroupManager.clearStarGroup(mContext, gid);
    }

    public int getGroupUnread(String gid) {
        return BIMGroupManager.getGroupUnread(mContext, gid);
    }

    public String getAppVersion() {
        // Returns the application version as the SDK reports it, not the SDK version from
        // getSdkVersion.
        return BIMManager.getAppVersion(AppRuntime.getAppContext());
    }

    public interface IPluginForwardMessageListener extends NoProGuard {
        public void onSendMessageResult(int i, ChatMsg chatMsg);
    }

    public String getBoxCuid() {
        // Returns the device id from the shared HTTP common parameters, not from the IM SDK.
        return HttpCommonParams.getBdBoxCuid();
    }

    public int getIMSDKEnv() {
        // Environment value comes from the IM state machine singleton, not the SDK.
        return IMSDKStateMachine.INSTANCE.getImEnv();
    }

    public String getMemberNickName(String gid, long contactid) {
        return BIMGroupManager.getNickName(AppRuntime.getAppContext(), gid, contactid);
    }

    /**
     * 语音转换
     */
    public void audioTrans(String chatType, String audioUrl, String fileType, int duration,
                           final IPluginBIMValueCallBack<String> callBack) {
        // The raw BIMValueCallBack delivers data as Object; "" + data converts it to text, so a
        // null result becomes the string "null".
        ChatMsgManager.audioTrans(AppRuntime.getAppContext(), chatType, audioUrl, fileType, duration, new BIMValueCallBack() {
            @Override
            public void onResult(int errCode, String desc, Object data) {
                if (callBack != null) {
                    callBack.onResult(errCode, desc, "" + data);
                }
            }
        });

    }

    public int getNewMsgCount(Context context, long paid) {
        return ChatMsgManager.getUnReadMsgCountByPaid(context, paid);
    }

    /**
     * 获取用户在线状态回调接口
     */

    public interface IPluginGetUserStatusListener extends NoProGuard {
        void onGetUsersStatusResult(int errCode, String desc, ArrayList<UserStatus> userStatuses);
    }

    /**
     * 获取用户状态
     *
     * @param userIds
     * @param listener
     */
    public void getUsersStatus(Context context, ArrayList<Long> userIds,
                               final IPluginGetUserStatusListener listener) {
        // Uses the caller's Context; statuses are forwarded unchanged and dropped if listener is
        // null.
        ChatUserManager.getUsersStatus(context, userIds, new IGetUserStatusListener() {
            @Override
            public void onGetUsersStatusResult(int errCode, String desc,
                                               ArrayList<UserStatus> userStatuses) {
                if (null != listener) {
                    listener.onGetUsersStatusResult(errCode, desc, userStatuses);
                }
            }
        });
    }

    public int getLoginState(Context context) {
        return AccountManager.getLoginState(context);
    }

    /**
     * 登录状态改变通知接口
     */

    public interface IPluginLoginStateChangedListener extends NoProGuard {
        public void onLoginStateChanged(int loginState);
    }

    /**
     * 登陆状态改变回调接口
     *
     * @param listener
     */
    public void setLogStateChangedListener(Context context, final IPluginLoginStateChangedListener
            listener) {
        // Registers a new SDK listener on each call, using the caller's Context; what becomes of
        // earlier registrations is up to the SDK.
        AccountManager.setLogStateChangedListener(context, new ILoginStateChangedListener() {
            @Override
            public void onLoginStateChanged(int loginState) {
                if (null != listener) {
                    listener.onLoginStateChanged(loginState);
                }
            }
        });
    }

    public boolean isCuidLogin(Context context) {
        return AccountManager.isCuidLogin(context);
    }

    public String transUid2Uk(String buid) {
        return SocialEncodeUtils.getSocialEncryption(buid, "baiduuid_");
    }

    public interface IPluginLoginListener extends NoProGuard {
        public void onLoginResult(int errCode, String desc);

        public void onLogoutResult(int errCode, String desc, int loginState);
    }

    public void retryLogin(Context context, final IPluginLoginListener listener) {
        // Both login and logout outcomes of the retry are forwarded to the matching plugin
        // methods.
        AccountManager.retryLogin(context, new ILoginListener() {
            @Override
            public void onLoginResult(int errCode, String desc) {
                if (null != listener) {
                    listener.onLoginResult(errCode, desc);
                }
            }

            @Override
            public void onLogoutResult(int errCode, String desc, int loginState) {
                if (null != listener) {
                    listener.onLogoutResult(errCode, desc, loginState);
                }
            }
        });
    }

    /**
     * Shared result codes for login-style callbacks: 0 success, -1 failure, -2 cancelled.
     */
    public interface OnPluginLoginResultListener {
        /**
         * 公用登录回调错误码
         */
        int SUCCESS = 0;
        int FAILED = -1;
        int CANCELD = -2;

        /**
         * @param resultCode 事件的最终事件代码，成功——{@link #SUCCESS}
         */
        void onResult(int resultCode);
    }

    public void bindPhone(final OnPluginLoginResultListener listener) {
        // No binding is attempted; the listener is always told FAILED at once.
        listener.onResult(OnPluginLoginResultListener.FAILED);
    }

    /**
     * 设置百度服务号通知开关状态
     */
    public void setServiceSwitchState(boolean isOpen) {
        // The switch state is stored in preferences, and the time is recorded only when it is
        // turned on. Turning it off keeps the last opening time.
        PreferenceUtils.setBoolean("baidu_service_top_switch", isOpen);
        if (isOpen) {
            PreferenceUtils.setLong("baidu_service_top_switch_time", System.currentTimeMillis());
        }
    }

    public void openLeadSettingDialog(final Context context, final String claendarArrayStr) {
    }

    public boolean getServiceSwitchState() {
        // A switch that was never set reads as on, because the default is true.
        return PreferenceUtils.getBoolean("baidu_service_top_switch", true);
    }

    /**
     * 获取cuid权限
     */
    public int getCuidAuthority() {
        // Forwards to the SDK utility with the application context and returns its value
        // unchanged.
        return Utility.getCuidAuthority(AppRuntime.getAppContext());
    }

    public boolean isIncompleteLogin() {
        // Always returns false without consulting any login state.
        return false;
    }

    public interface IPluginSwanFavoriteResultCallback {
        void onResult(boolean isSuccess);
    }

    public interface IPluginMediaChatMsgChangedListener {
        void onMediaChatMsgChangedResult(int errCode, long oldMsgId, int chatType,
                                         long chatId, String paId, long newMsgId);
    }

    public interface IPluginMediaSendChatMsgListener {

        void onMediaSendChatMsgResult(int errCode, ChatMsg chatMsg);
    }

    public interface IPluginMediaGetContactorPauidListener {

        void onMediaGetContactorPauidResult(int errCode, long contactid, int type, String paid);
    }

    public interface IPluginMediaContactorSettingListener {

        void onMediaContactorSettingResult(int errCode, String paid, int status);
    }

    public interface IPluginMediaSetSessionReadListener {

        void onMediaSetSessionReadResult(int errCode, String paid);
    }

    public interface IPluginMediaFetchChatMsgsListener {

        void onMediaFetchChatMsgsResult(int errCode, String paid, boolean isNew,
                                        List<ChatMsg> baseChatMsgs);
    }

    public interface IPluginMediaDeleteChatMsgListener {

        void onMediaDeleteChatMsgResult(int errCode, String paid);
    }

    public interface IPluginSendMessageListener extends NoProGuard {
        void onSendMessageResult(int errorCode, ChatMsg chatMsg);
    }

    public interface IPluginStatusListener extends NoProGuard {
        void onSetPaDisturbListener(long paId, int errCode, String desc, int status);
    }

    public interface IPluginAcceptZhidaPushListener extends NoProGuard {

        void onAcceptZhidaPushResult(final int errorCode, final String errorDesc,
                                     final long paId, final boolean status);
    }

    public interface IpluginGetOtherUserInfoListener extends NoProGuard {
        void onGetOtherUserInfo(int errCode, int status);
    }

    public interface IPluginSubscribeZhidaListener extends NoProGuard {
        /**
         * 订阅服务的回调接口
         *
         * @param errorCode
         * @param errorDesc
         * @param paId      公众号ID
         */
        void onSubscribeZhidaResult(final int errorCode, final String errorDesc,
                                    final long paId);

        /**
         * 取消订阅服务回调接口
         *
         * @param errorCode
         * @param errorDesc
         * @param paId
         */
        void onUnsubscribeZhidaResult(final int errorCode, final String errorDesc,
                                      final long paId);
    }

    /**
     * Generic result callback used by the group, member and audio transcription methods; T is the
     * payload type, e.g. String for audioTrans.
     */
    public interface IPluginBIMValueCallBack<T> extends NoProGuard {
        void onResult(int errCode, String desc, T o);
    }

    public interface IPluginReportListener extends NoProGuard {
        void onReportResult(int errCode, String desc);
    }

    public interface IPluginChangeGameStatusListener extends NoProGuard {

        public void onChangeGameStatus(int errCode, String desc, int status);
    }
}
