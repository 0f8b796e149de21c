/*
 * Builds and fills the visitor list rows. createModel turns each item's JSON into a
 * VisitorItemModel, and createViewHolder inflates the row layout. RecordHolder.bind shows the
 * avatar, name, gender icon, signature and visit text, opens the profile page on tap and sets up
 * the add-friend button. mType, fixed at construction, switches the visit text and the page name
 * written to click logs.
 */
package com.baidu.yiju.app.feature.visitor.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hao123.framework.manager.ThemeHelper;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.feature.visitor.entity.VisitorItemModel;
import com.baidu.yiju.app.widget.view.AddFriendView;
import com.baidu.yiju.log.MineLogger;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

public class VisitorRecordFactory extends FeedTemplateFactory<JSONObject> {


    /**
     * Same list type the loader uses: 2 adds the visit count to each row's text, and for click
     * logs 1 is tagged visiter while any other value is tagged my_visit.
     */
    private int mType;

    public VisitorRecordFactory(int type) {
        mType = type;
    }


    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new RecordHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_visitor_record, parent, false));
    }

    @Override
    public VisitorItemModel createModel(JSONObject data) {
        return new VisitorItemModel().parseData(data);
    }

    public class RecordHolder extends FeedViewHolder {

        public AvatarView avatarView;
        public TextView tvNameAndSex;
        public TextView tvSign;
        public TextView tvLookTimeAndCount;
        public AddFriendView tvOption;

        public RecordHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_visitor_avator);
            tvNameAndSex = itemView.findViewById(R.id.tv_visitor_name_sex);
            tvSign = itemView.findViewById(R.id.tv_visitor_sign);
            tvLookTimeAndCount = itemView.findViewById(R.id.tv_visitor_time_count);
            tvOption = itemView.findViewById(R.id.tv_visitor_option);

        }

        @Override
        public void bind(FeedModel model) {
            // Models of any other class are ignored, leaving the row as it was.
            if (model instanceof VisitorItemModel) {
                final VisitorItemModel data = (VisitorItemModel) model;
                avatarView.setAvatar(data.header);
                tvNameAndSex.setText(data.name);
                tvSign.setText(data.sign);
                int imgId = 0;
                // Gender 0 shows the female icon and 1 the male icon; any other value passes 0 as
                // the right-hand drawable.
                if (data.gender == 0) {
                    imgId = R.drawable.icon_index_female;
                } else {
                    imgId = data.gender == 1 ? R.drawable.icon_index_male : 0;
                }
                ThemeHelper.setCompoundDrawablesWithIntrinsicBounds(tvNameAndSex, 0, 0, imgId, 0);
                // For type 2, a visitTime of 10:30 and a visitCount of 2 give "10:30 看过我2次"; other
                // types show the time only.
                if (mType == 2) {
                    tvLookTimeAndCount.setText(data.visitTime + " 看过我" + data.visitCount + "次");
                } else {
                    tvLookTimeAndCount.setText(data.visitTime);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProfileActivity.start(itemView.getContext(), data.ext);
                    }
                });

                // Passes disableAdd, whether is_friend equals 1, and the user's name, uk and ext,
                // along with callbacks for the outcome and for taps.
                tvOption.setAddFriendBtn(data.disableAdd, data.isMyFriend == 1, data.name, data.uk,
                        data.ext, new AddFriendView.OnAddFriendCallBack() {
                    @Override
                    public void onAddFail() {

                    }

                    @Override
                    public void onAddSuccess() {
                        // Marks the model and rebinds this position, so the button is redrawn from
                        // the updated disableAdd.
                        data.disableAdd = -100;
                        getFeedAction().notifyItemChanged(getAdapterPosition());
                    }

                    @Override
                    public void onClick(boolean isAdd) {
                        // Logs send_message when isAdd is true and add_friend otherwise, with the
                        // page tagged by mType.
                        String type = mType == 1 ? "visiter" : "my_visit";
                        String operationType = isAdd ? "send_message" : "add_friend";
                        MineLogger.INSTANCE.clickLog(operationType, "visiter", type);
                    }
                });
            }
        }
    }


}
