/*
 * Shows a bottom-anchored grid of games fetched from the "group/gamelist" endpoint and turns a tap
 * on a game into a room-creation request for the group in mGroupId. The constructor builds the
 * views and then starts the list fetch; the fetch callback fills mGameInviteEntityList, which the
 * inner adapter reads by position. A tap stores the chosen entry in mEntity, logs and reports the
 * click, and calls createGameRoom, whose response sets mCmd and branches on the game type. Type 1
 * opens a scheme at once; type 2, and an unlocked room the user owns, fetch the user's profile and
 * then post an invite text message to the group chat; other cases open a tips screen.
 * createWerewolfKillRoom and sendMessage read mEntity and mCmd, so both must be set before either
 * runs.
 */
package com.baidu.yiju.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.android.imsdk.account.AccountManager;
import com.baidu.android.imsdk.chatmessage.ChatMsgManager;
import com.baidu.android.imsdk.chatmessage.ISendMessageListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatmessage.messages.TextMsg;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.util.InviteMessageHelper;
import com.baidu.yiju.app.feature.news.entity.GameInviteListEntity;
import com.baidu.yiju.app.feature.news.entity.GroupMemberUserInfo;
import com.baidu.yiju.app.feature.news.ui.DatePlayActivity;
import com.baidu.yiju.app.login.LoginController;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.im.GameInviteTipsActivity;
import com.baidu.yiju.im.UserInfoManager;
import com.baidu.yiju.log.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInviteDialog extends Dialog {
    private Activity mContext;
    private TextView mInvitePlayGameTextView;
    private RecyclerView mGameListRv;
    private GameListAdapter mGameListAdapter;
    /**
     * Written only by the list-fetch callback and read by the adapter, so the adapter shows
     * exactly what that response held.
     */
    private List<GameInviteListEntity> mGameInviteEntityList = new ArrayList<>();
    private String mGroupId;
    /**
     * Entry tapped most recently; set in the item click handler before createGameRoom starts, and
     * later read by createWerewolfKillRoom and sendMessage.
     */
    private GameInviteListEntity mEntity;
    /**
     * Scheme command from the createroom response; sendMessage may rewrite its params value for
     * type 1 before putting it in the message.
     */
    private String mCmd;
    /**
     * Passed to InviteMessageHelper and used as the message's contacter bduid.
     */
    private String mUid;

    public GameInviteDialog(Activity context, String groupId, String uid) {
        super(context, R.style.GameInvitePlayDialog);
        mContext = context;
        mGroupId = groupId;
        mUid = uid;

        // initView must run first because the list-fetch callback calls notifyDataSetChanged on
        // the adapter that initView creates.
        initView();
        getGameListData();
    }

    private void initView() {
        this.setContentView(R.layout.dialog_game_invite);
        mInvitePlayGameTextView = (TextView) this.findViewById(R.id.tv_invite_play_game);
        mGameListRv = (RecyclerView) this.findViewById(R.id.rv_game);
        // Four columns, scrolling vertically, so eight games fill two rows.
        mGameListRv.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        mGameListAdapter = new GameListAdapter();
        mGameListRv.setAdapter(mGameListAdapter);

        DisplayMetrics d = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);

        // Full width, wrapping its height, pinned to the bottom centre; a dim amount of 0 leaves
        // the screen behind undarkened.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(p);
        getWindow().setDimAmount(0);

        mInvitePlayGameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mGroupId must be a decimal number here, or Long.valueOf throws.
                DatePlayActivity.start(getContext(),Long.valueOf(mGroupId));
            }
        });
    }

    /**
     * Sends no parameters, and returns quietly on a null response, a non-zero errno, or a missing
     * or empty data array. This is called only from the constructor; each entry is appended, so a
     * second call would list the games twice.
     */
    private void getGameListData() {
        MVideoRequest mVideoRequest = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "group/gamelist";
            }
        };

        MVideoClient.getInstance().call(mVideoRequest, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null)
                    return;
                try {
                    int errno = response.optInt("errno");
                    if (errno != 0) {
                        return;
                    }

                    JSONArray array = response.optJSONArray("data");

                    if (array == null || array.length() == 0) {
                        return;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject iObj = array.optJSONObject(i);
                        GameInviteListEntity entity = GameInviteListEntity.parseData(iObj);
                        mGameInviteEntityList.add(entity);
                    }

                    // Refreshed once after the whole array is parsed, not per entry.
                    mGameListAdapter.notifyDataSetChanged();

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Binds each list entry to a grid cell: icon, name and lock badge. A tap runs the room flow
     * for that entry.
     */
    private class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListHolder>{
        @Override
        public GameListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_list, parent, false);
            return new GameListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GameListHolder holder, int position) {
            GameInviteListEntity gameInviteEntity = mGameInviteEntityList.get(position);
            // A null entry leaves the recycled cell as it was and attaches no click handler.
            if (gameInviteEntity != null) {
                if (!TextUtils.isEmpty(gameInviteEntity.icon)) {
                    ImageRequest imageRequest = ImageRequest.fromUri(gameInviteEntity.icon);
                    holder.gameImageView.setImageRequest(imageRequest);
                }
                holder.gameNameTextView.setText(gameInviteEntity.name);
                // GONE rather than INVISIBLE, so unlocked cells take no space for the badge.
                holder.lockStatusIv.setVisibility(gameInviteEntity.isLock ? View.VISIBLE : View.GONE) ;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first; mEntity is then set before createGameRoom,
                        // because its response path reads mEntity rather than the entity argument.
                        dismiss();
                        mEntity = mGameInviteEntityList.get(position);
                        Logger.Companion.sendNewsUbcLog("click","groupgame_clk","groupchat","2742","",String.valueOf(mEntity.type));
                        createGameRoom(v.getContext(), mEntity);
                        // Runs alongside the room request; its result is ignored.
                        reportPlayGame(mEntity.type);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mGameInviteEntityList == null ? 0 : mGameInviteEntityList.size();
        }

        class GameListHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView gameImageView;
            TextView gameNameTextView;
            ImageView lockStatusIv;

            public GameListHolder(View itemView) {
                super(itemView);

                gameImageView = itemView.findViewById(R.id.image_game);
                gameNameTextView = itemView.findViewById(R.id.tv_game_name);
                lockStatusIv = itemView.findViewById(R.id.lock_status_iv);
            }
        }
    }

    /**
     * Encodes the logged-in UID with the "baiduuid_" prefix as uk and asks "user/userinfomulti"
     * for that profile, with need_friend set to 0. Only the first element of the data array is
     * passed to sendMessage, along with roomId and gameType. A non-zero errno or an empty array
     * shows errmsg as a toast, and no message is sent.
     */
    public void requestUserInfo(final String roomId, String bduid, final String gameType) {

        InviteMessageHelper.sendInvitePlayMsgLog("4");
        final String uk = SocialEncodeUtils.getSocialEncryption(LoginController.getUID(), "baiduuid_");
        MVideoRequest mVideoRequest = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("need_friend", "0"));
                list.add(Pair.create("uk", uk));
                return list;
            }

            @Override
            public String getApiName() {
                return "user/userinfomulti";
            }
        };

        MVideoClient.getInstance().call(mVideoRequest, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null){
                    // The failure handler is empty, so a null response ends the flow silently.
                    onFailure(null);
                    return;
                }
                try {
                    int errno = response.optInt("errno");

                    String errmsg = response.optString("errmsg");
                    if (errno != 0) {
                        MToast.showToastMessage(errmsg);
                        return;
                    }
                    JSONArray array = response.optJSONArray("data");

                    if (array == null || array.length() == 0) {
                        MToast.showToastMessage(errmsg);
                        return;
                    }

                    JSONObject obj = array.optJSONObject(0);
                    sendMessage(roomId, obj, gameType);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Builds the invite JSON from mEntity and mCmd and wraps its string form as callbackExt in an
     * object with id "1003". That object's string goes into the "params" bundle extra, and the
     * mCmd scheme is opened with it. The title joins the user's nick_name, fixed text, the game
     * name and more fixed text, and "text" repeats it. If any step throws, including getString on
     * a missing nick_name, nothing is opened.
     */
    private void createWerewolfKillRoom(Context context, int type) {
        try {
            JSONObject json = new JSONObject();
            json.put("icon_list", mEntity.icon_list);
            json.put("icon_message", mEntity.icon_message);
            json.put("message_type", "invite_play");
            json.put("name", mEntity.name);
            json.put("cmd", mCmd);
            json.put("title", UserInfoManager.INSTANCE.getUserInfo().getString("nick_name") + "\u9080\u8bf7\u4f60\u6765\u73a9" + mEntity.name + "\u6e38\u620f");
            json.put("subtitle", "\u70b9\u51fb\u52a0\u5165\u548c\u5c0f\u4f19\u4f34\u4e00\u8d77\u73a9");
            json.put("text", json.optString("title"));

            String callbackExt = json.toString();

            JSONObject scheme1003Obj = new JSONObject();
            scheme1003Obj.put("id", "1003");
            scheme1003Obj.put("callbackExt", callbackExt);

            Bundle bundle = new Bundle();
            bundle.putString("params", scheme1003Obj.toString());
            SchemeBuilder builder = new SchemeBuilder(mCmd);
            builder.extra(bundle).go(context);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the game type and group_id to "group/createroom" and chooses the next step from
     * entity.type and the response. For example, type 3 with is_own_room 1 and no lock opens mCmd,
     * requests the profile that leads to sendMessage, and shows the sent toast before that message
     * goes out. is_own_room not 1 opens the tips screen in mode 1; a locked room the user owns
     * opens it in mode 2.
     */
    private void createGameRoom(final Context context, final GameInviteListEntity entity) {
        MVideoRequest mVideoRequest = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("type", String.valueOf(entity.type)));
                list.add(Pair.create("group_id", mGroupId));
                return list;
            }

            @Override
            public String getApiName() {
                return "group/createroom";
            }
        };

        MVideoClient.getInstance().call(mVideoRequest, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null){
                    onFailure(null);
                    return;
                }
                try {
                    int errno = response.optInt("errno");

                    String errmsg = response.optString("errmsg");
                    if (errno != 0) {
                        MToast.showToastMessage(errmsg);
                        return;
                    }
                    JSONObject object = response.optJSONObject("data");
                    if (object == null) {
                        return;
                    }
                    // Set before branching because every branch, or the methods it calls, reads
                    // mCmd; optString gives "" when cmd is absent.
                    mCmd = object.optString("cmd");
                    final String roomId = object.optString("room_id");
                    if (entity.type == 1){
                        createWerewolfKillRoom(context, entity.type);
                    } else if (entity.type == 2){
                        requestUserInfo(roomId, "", String.valueOf(entity.type));
                    } else {
                        // Stored on the shared helper for every type other than 1 and 2, before
                        // the ownership and lock checks.
                        InviteMessageHelper.getInstance().setGroupId(mGroupId);
                        InviteMessageHelper.getInstance().setUid(mUid);
                        if (object.optInt("is_own_room") == 1) {
                            if (entity.isLock){
                                GameInviteTipsActivity.start(mContext, mCmd, 2);
                            } else {
                                new SchemeBuilder(mCmd).go(getContext());
                                requestUserInfo(roomId, "", String.valueOf(entity.type));
                                MToast.showToastMessage(R.string.message_sended);
                            }
                        } else {
                            GameInviteTipsActivity.start(mContext, mCmd, 1);
                        }
                    }
                }catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Builds a group TextMsg whose content is the invite JSON, using profile fields from obj, or
     * only the login display name when obj is null. Any exception inside the try, or a null
     * mEntity, returns before sending. The dialog is dismissed once the IM SDK reports a result,
     * whatever the result code. mGroupId must parse as a long; this parse sits outside the try.
     */
    private void sendMessage(String roomId, JSONObject obj, String type) {
        TextMsg textMsg = new TextMsg();
        textMsg.setContacter(Long.parseLong(mGroupId));
        textMsg.setFromUser(AccountManager.getUK(getContext()));

        String nickName = "";
        String tag = "";
        String headImage = "";
        int gender = -1;
        String level = "";
        try {
            GroupMemberUserInfo info = null;

            if (obj != null) {
                info = GroupMemberUserInfo.parseData(obj);
            }
            if (mEntity == null) {
                return;
            }
            if (info != null) {
                nickName = info.nick_name;
                headImage = info.head_img;
                gender = info.gender;
                level = info.level;
                JSONObject rankMap = info.rankObject;
                // Rank tags exist only for game types "1" and "2"; the rank map is keyed by that
                // type string and gives rank_level_pic from the matching object.
                if (type.equals("1") || type.equals("2")) {
                    JSONObject rankObject = rankMap.optJSONObject(type);
                    if (rankObject != null) {
                        tag = rankObject.optString("rank_level_pic");
                    }
                }
            } else {
                nickName = LoginController.getDisplayName();
            }
            JSONObject json = new JSONObject();
            json.put("icon_list", mEntity.icon_list);
            json.put("icon_message", mEntity.icon_message);
            json.put("message_type", "invite_play");
            json.put("name", mEntity.name);

            // For type 1, builds {"id":1006,"roomId":roomId,"password":-1} and URL-encodes it as
            // UTF-8. That text replaces the params value inside mCmd, so the stored command now
            // points at this room. URL encoding turns any $ or backslash into % escapes, so
            // replaceAll reads the new value literally.
            if (mEntity.type == 1 && !TextUtils.isEmpty(mCmd)){
                JSONObject schemeObj = new JSONObject();
                schemeObj.put("id",1006);
                schemeObj.put("roomId",roomId);
                schemeObj.put("password",-1);
                String schemeStr = schemeObj.toString();
                schemeStr = URLEncoder.encode(schemeStr, "utf-8");
                mCmd = replace(mCmd,"params", schemeStr);
            }
            json.put("cmd", mCmd);
            json.put("room_id", roomId);
            json.put("title", UserInfoManager.INSTANCE.getUserInfo().getString("nick_name") + "\u9080\u8bf7\u4f60\u6765\u73a9" + mEntity.name + "\u6e38\u620f");
            json.put("subtitle", "\u70b9\u51fb\u52a0\u5165\u548c\u5c0f\u4f19\u4f34\u4e00\u8d77\u73a9");
            json.put("nick_name", nickName);
            json.put("text", json.optString("title"));

            json.put("head_img", headImage);
            json.put("gender", gender);
            json.put("tag", tag);
            json.put("level", level);
            json.put("game_type", mEntity.type);
            textMsg.setMsgContent(json.toString());
        } catch (Exception e) {
            return;
        }
        textMsg.setStatus(1);
        textMsg.setSenderUid(LoginController.getUID());
        textMsg.setCategory(1);
        textMsg.setChatType(3);
        textMsg.setContacterBduid("" + mUid);
        // Message time is in whole seconds, for example 1700000000123 ms becomes 1700000000.
        textMsg.setMsgTime(System.currentTimeMillis() / 1000);

        ChatMsgManager.sendMessage(getContext(), textMsg, new ISendMessageListener() {
            @Override
            public void onSendMessageResult(int i, ChatMsg chatMsg) {
                dismiss();

            }
        });
    }

    /**
     * Posts game_id to "task/groupplay"; both the response and any failure are ignored.
     */
    private void reportPlayGame (final int gameId) {
        MVideoRequest mVideoRequest = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("game_id", String.valueOf(gameId)));
                return list;
            }

            @Override
            public String getApiName() {
                return "task/groupplay";
            }
        };

        MVideoClient.getInstance().call(mVideoRequest, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {}

            @Override
            public void onFailure(Exception e) {}
        });
    }

    /**
     * Rewrites the value of every param=... run up to the next & or the end of str. For example,
     * ("a?params=1&b=2", "params", "X") gives "a?params=X&b=2". str comes back unchanged when
     * either str or param is empty, or when param= does not occur. param is used as a regex and
     * has no boundary check, so "myparams=" is rewritten too.
     */
    public static String replace(String str, String param, String newValue) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(param)) {
            return str;
        }
        return str.replaceAll("(" + param + "=[^&]*)", param + "=" + newValue);
    }
}
