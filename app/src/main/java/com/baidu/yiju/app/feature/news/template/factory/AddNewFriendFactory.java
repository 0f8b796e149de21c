/*
 * Builds and binds feed rows for incoming friend requests. createModel wraps each JSON object in a
 * NewFriendsModel, and AddNewFriendHolder fills in the avatar and nickname, opens the entity's cmd
 * scheme when the row is tapped, and sets up the add button from the entity's flag. Tapping an
 * enabled button calls FriendsManager.agreeAddFriend. The holder sends a greeting through
 * sendDefatuleText and switches the button to its added look only inside the agree callback. The
 * greeting first looks up the user's profile through the IM SDK and sends the text message only
 * from that lookup's callback.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.account.AccountManager;
import com.baidu.android.imsdk.chatmessage.ChatMsgManager;
import com.baidu.android.imsdk.chatmessage.ISendMessageListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatmessage.messages.TextMsg;
import com.baidu.android.imsdk.chatuser.ChatUser;
import com.baidu.android.imsdk.chatuser.IGetUsersProfileBatchListener;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.NewFriendsEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.feature.news.template.NewFriendsStyle;
import com.baidu.yiju.app.login.LoginController;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import common.ui.widget.AvatarView;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddNewFriendFactory extends FeedTemplateFactory {


    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Passing false inflates without attaching, so the parent only supplies layout params and
        // attaching the row is left to the caller.
        return new AddNewFriendHolder(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_add_firends, parent, false));
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        NewFriendsModel model = new NewFriendsModel();
        // The cast requires data to be a JSONObject; any other type throws ClassCastException out
        // of createModel, which declares Exception.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    public class AddNewFriendHolder extends FeedViewHolder {

        private AvatarView avatarView;
        private TextView nameTextView;
        private Button addFriendBtn;


        public AddNewFriendHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.add_friend_avatar);
            nameTextView = view.findViewById(R.id.tv_add_friend_name);
            addFriendBtn = view.findViewById(R.id.btn_add_friend);
        }

        @Override
        public void bind(FeedModel feedModel) {

            NewFriendsModel model = (NewFriendsModel) feedModel;
            final NewFriendsEntity newFriendsEntity = model.mEntity;
            // When parsing produced no entity, the method returns before any view is touched.
            if (newFriendsEntity == null) return;

            avatarView.setAvatar(newFriendsEntity.head_img);
            nameTextView.setText(newFriendsEntity.nick_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchemeBuilder(newFriendsEntity.cmd).go(view.getContext());
                }
            });

            // Flag "1" is the pending state: the button gets full opacity, is enabled, is labelled
            // 添加 with black text on its own background, and gets a click handler. Flag "2" shows
            // the added style and has no handler.
            if (newFriendsEntity.flag.equals("1")) {
                addFriendBtn.setAlpha(1f);
                addFriendBtn.setEnabled(true);
                addFriendBtn.setText("添加");
                addFriendBtn.setBackgroundResource(R.drawable.bg_no_add_friend);
                addFriendBtn.setTextColor(itemView.getContext().getResources().getColor(R.color
                        .color_000000));
                addFriendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dimming to 0.3 and disabling the button blocks repeat taps while the
                        // agree request is pending.
                        addFriendBtn.setAlpha(0.3f);
                        addFriendBtn.setEnabled(false);
                        FriendsManager.agreeAddFriend(newFriendsEntity.apply_id, new FriendsManager.OnAgreeAddFriendListener() {
                            @Override
                            public void onAgree() {

                                // The greeting is sent before the button is restyled, and both
                                // happen only on agree.
                                sendDefatuleText(newFriendsEntity.uk);

                                addFriendBtn.setAlpha(1f);
                                addFriendBtn.setEnabled(true);
                                // Removing the listener stops an added friend from being agreed
                                // again; the button stays enabled but a tap does nothing.
                                addFriendBtn.setOnClickListener(null);

                                addFriendBtn.setText("已添加");
                                addFriendBtn.setTextColor(itemView.getContext().getResources().getColor(R.color.color_ffffff));
                                addFriendBtn.setBackgroundResource(R.drawable.btn_add_friend_bg);
                            }

                            // Nothing runs on refusal, so the button stays dimmed and disabled
                            // from the tap.
                            @Override
                            public void onRefuse() {

                            }
                        });
                    }
                });
            } else if (newFriendsEntity.flag.equals("2")) {
                // Clearing the listener matters because a handler set by an earlier bind of this
                // holder would otherwise stay attached.
                addFriendBtn.setOnClickListener(null);
                addFriendBtn.setText("已添加");
                addFriendBtn.setTextColor(itemView.getContext().getResources().getColor(R.color.color_ffffff));
                addFriendBtn.setBackgroundResource(R.drawable.btn_add_friend_bg);
            }

        }

        private void sendDefatuleText(String ukStr) {
            // ukStr is passed with a fixed second argument to the decrypt helper, and the result
            // must be a decimal string, because Long.parseLong throws NumberFormatException
            // otherwise.
            String buid = SocialEncodeUtils.getSocialDecrypt(ukStr, "baiduuid_");
            ArrayList<Long> list = new ArrayList<>();
            Long ukLong = Long.parseLong(buid);
            list.add(ukLong);
            // Only one id is in the list, so the callback uses only the first returned profile.
            BIMManager.getUsersProfiles(itemView.getContext(), list, false, new IGetUsersProfileBatchListener() {
                @Override
                public void onGetUsersProfileBatchResult(int resultCode, String msg, ArrayList<Long> uids, ArrayList<ChatUser> profileList) {
                    // The message is sent only when the lookup returns code 0 with at least one
                    // profile; any other outcome drops the greeting without notice.
                    if (resultCode == 0) {
                        if (profileList != null && profileList.size() > 0) {
                            ChatUser user = profileList.get(0);
                            // The IM contact id comes from the returned profile, while the decoded
                            // id is stored only as the contact's bduid below.
                            long uk = user.getUk();
                            TextMsg mTextMsg = new TextMsg();
                            mTextMsg.setContacter(uk);
                            mTextMsg.setFromUser(AccountManager.getUK(itemView.getContext()));
                            mTextMsg.setText(itemView.getContext().getResources().getString
                                    (R.string.default_chat_text));
                            mTextMsg.setStatus(1);
                            mTextMsg.setSenderUid(LoginController.getUID());
                            mTextMsg.setCategory(0);
                            mTextMsg.setChatType(0);  //单聊
                            mTextMsg.setContacterBduid(buid);
                            // The time is stored in whole seconds: 5500 ms since the epoch becomes
                            // 5.
                            mTextMsg.setMsgTime(System.currentTimeMillis() / 1000);
                            // The send result is ignored, so a failed send leaves nothing in the
                            // UI.
                            ChatMsgManager.sendMessage(itemView.getContext(), mTextMsg, new ISendMessageListener() {
                                @Override
                                public void onSendMessageResult(int resultCode, ChatMsg chatMsg) {

                                }
                            });
                        }
                    }
                }
            });
        }

    }


    /**
     * Model for one request row. Its style NEW_FRIEND is passed to FeedModel, and mEntity stays
     * null until loadFromJson runs.
     */
    private static class NewFriendsModel extends FeedModel {

        public NewFriendsEntity mEntity;

        public NewFriendsModel() {
            super(NewFriendsStyle.NEW_FRIEND);
        }

        public void loadFromJson(JSONObject jsonObject) {
            // The holder reads the parsed entity's head_img, nick_name, cmd, flag, apply_id and uk
            // fields.
            mEntity = NewFriendsEntity.parseData(jsonObject);
        }

    }


}
