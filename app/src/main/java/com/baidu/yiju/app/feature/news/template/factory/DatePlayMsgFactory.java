/*
 * Builds and binds feed rows for group-play invitations. The JSON is parsed straight into a
 * DatePlayItemEntity, which serves as the row's model. RecordHolder copies its fields into the
 * game icon, avatar, names, optional tag and level images, time and a join button. The room line
 * comes from getRoomInfo on the outer factory. Tapping join logs a click event and then opens the
 * entity's cmd scheme.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hao123.framework.manager.ThemeHelper;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.DatePlayItemEntity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.view.AddFriendView;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.DataUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import common.ui.widget.AvatarView;
import common.utils.ImageLoaderUtil;

import org.json.JSONObject;

public class DatePlayMsgFactory extends FeedTemplateFactory<JSONObject> {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_dateplay_msg, parent, false));
    }

    @Override
    public DatePlayItemEntity createModel(JSONObject data) {
        // No separate model class is needed, because the parsed entity is itself the FeedModel
        // that bind receives.
        return new DatePlayItemEntity().parseData(data);
    }

    /**
     * Holds the row's views, which are looked up once in the constructor and reused on every bind.
     */
    public class RecordHolder extends FeedViewHolder {
        public SimpleDraweeView gameIcon;
        public TextView gameName;
        public SimpleDraweeView ivLevel;
        public TextView gameInfo;
        public SimpleDraweeView ivTag;
        public AvatarView avatarView;
        public TextView tvUserName;
        public AddFriendView tvOption;
        public TextView tvTime;

        public RecordHolder(View view) {
            super(view);
            avatarView = (AvatarView) view.findViewById(R.id.iv_dateplay_avator);
            gameIcon = (SimpleDraweeView) view.findViewById(R.id.iv_dateplay_gameicon);
            gameName = (TextView) view.findViewById(R.id.tv_dateplay_gamename);
            gameInfo = (TextView) view.findViewById(R.id.ta_dateplay_roominfo);
            tvUserName = (TextView) view.findViewById(R.id.tv_dateplay_name);
            ivTag = (SimpleDraweeView) view.findViewById(R.id.iv_dateplay_tag);
            ivLevel = (SimpleDraweeView) view.findViewById(R.id.iv_dateplay_level);
            tvOption = (AddFriendView) view.findViewById(R.id.tv_dateplay_op);
            // The option view gets its two background drawables once here, so bind only sets its
            // label and click handler.
            tvOption.setButtonBgResId(R.drawable.bg_group_add_friend, R.drawable
                    .search_send_msg_bg);
            tvTime = (TextView) view.findViewById(R.id.tv_dateplay_time);
        }

        @Override
        public void bind(FeedModel feedModel) {
            // Models of any other type are ignored and leave the views unchanged.
            if (feedModel instanceof DatePlayItemEntity) {
                final DatePlayItemEntity data = (DatePlayItemEntity) feedModel;
                // bg_default_search_game_btn is passed for both drawable arguments of the loader.
                ImageLoaderUtil.displayImage(data.icon_list, gameIcon, R.drawable
                        .bg_default_search_game_btn, R.drawable.bg_default_search_game_btn);
                avatarView.setAvatar(data.avator);
                gameName.setText(data.gamename);
                gameInfo.setText(getRoomInfo(data));
                tvUserName.setText(data.username);
                // Gender 0 selects the female icon and 1 the male icon. Any other value maps to
                // -1, which means no icon, and any previous drawable is cleared.
                int genderIconRes;
                if (data.gender == 0) {
                    genderIconRes = R.drawable.icon_index_female;
                } else if (data.gender == 1) {
                    genderIconRes = R.drawable.icon_index_male;
                } else {
                    genderIconRes = -1;
                }

                if (genderIconRes != -1) {
                    ThemeHelper.setCompoundDrawablesWithIntrinsicBounds(tvUserName, 0, 0,
                            genderIconRes, 0);
                } else {
                    tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // Tag and level are image URIs. Each view is shown and loaded through a Fresco
                // ImageRequest only when its string is non-empty, and is set to GONE otherwise so
                // it takes no space.
                if (!TextUtils.isEmpty(data.tag)) {
                    ivTag.setVisibility(View.VISIBLE);
                    ImageRequest request = ImageRequest.fromUri(data.tag);
                    ivTag.setImageRequest(request);
                } else {
                    ivTag.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.level)) {
                    ivLevel.setVisibility(View.VISIBLE);
                    ImageRequest request = ImageRequest.fromUri(data.level);
                    ivLevel.setImageRequest(request);
                } else {
                    ivLevel.setVisibility(View.GONE);
                }

                // A msgTime of zero or below clears the time text.
                if (data.msgTime > 0) {
                    tvTime.setText(DataUtils.getHourAndMinute(data.msgTime));
                } else {
                    tvTime.setText("");
                }

                // A null or empty btnText falls back to the label 加入.
                tvOption.setJoin(TextUtils.isEmpty(data.btnText) ? "加入" : data.btnText, new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click is logged before navigation; the game type is the last
                                // logged field and the other values are fixed.
                                Logger.Companion.sendNewsUbcLog("click",
                                        "groupplayjoin_clk", "groupplay",
                                        "2742",
                                        "", String.valueOf(data.gameType));
                                new SchemeBuilder(data.cmd).go(view.getContext());
                            }
                        });
            }
        }
    }

    /**
     * Joins the room number and progress text. For example, room_id "12" and processMsg "waiting"
     * give "12房 waiting", room_id alone gives "12房 " with a trailing space, and both empty give an
     * empty string.
     */
    private String getRoomInfo(DatePlayItemEntity data){
        String roomInfo = "";
        if(!TextUtils.isEmpty(data.room_id)){
            roomInfo += data.room_id + "房 ";
        }

        if(!TextUtils.isEmpty(data.processMsg)){
            roomInfo += data.processMsg;
        }

        return roomInfo;
    }

}
