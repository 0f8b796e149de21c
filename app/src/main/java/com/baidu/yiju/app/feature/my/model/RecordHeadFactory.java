/*
 * Turns a JSON object into a header-row model and binds it to an inflated record_header_layout row
 * showing a user's name, avatar, win rate, battle counts and two optional level icons. createModel
 * parses through RecordHeadModel.loadFromJson into a RecordUserInfoEntity, createViewHolder
 * inflates the row and looks up its views once, and bind copies the entity's fields into those
 * views. Both createModel and bind store the model in the factory's single mModel field, and bind
 * then reads from it, so that field holds whichever model was created or bound last. Each icon is
 * loaded through Fresco and then resized to the image's aspect ratio.
 */
package com.baidu.yiju.app.feature.my.model;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

/**
 * Builds the record header row: name, avatar, battle counts and two level icons. Each holder keeps
 * its own view fields, so binding a holder writes into that holder's views.
 */
public class RecordHeadFactory extends FeedTemplateFactory {
    /**
     * Shared by the factory and every RecordHeadHolder it creates, because the holder is an inner
     * class. bind overwrites it before reading, so it is not a per-row value.
     */
    private RecordHeadModel mModel;
    @Override
    public FeedModel createModel(Object data) throws Exception {
        // data is cast to JSONObject, so any other type throws ClassCastException, which the
        // throws Exception declaration lets reach the caller.
        mModel = new RecordHeadModel();
        mModel.loadFromJson((JSONObject) data);
        return mModel;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with a null parent drops the layout params declared on the XML root, which is
        // why the holder constructor sets its own.
        return new RecordHeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.record_header_layout,null));
    }

    public class RecordHeadHolder extends FeedViewHolder {
        private TextView name;
        private AvatarView user_avatar;
        private TextView win_rate;
        private TextView total_battle;
        private TextView win_battle;
        private TextView lose_battle;
        private SimpleDraweeView mRankIcon;
        private SimpleDraweeView mUpgradeIcon;

        public RecordHeadHolder(View itemView) {
            super(itemView);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the row fills the parent's width and
            // its height follows its content.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
            name = (TextView) itemView.findViewById(R.id.name);
            user_avatar = itemView.findViewById(R.id.user_avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            win_rate = itemView.findViewById(R.id.win_rate);
            total_battle = itemView.findViewById(R.id.total_battle);
            win_battle = itemView.findViewById(R.id.win_battle);
            lose_battle = itemView.findViewById(R.id.lose_battle);
            mRankIcon = (SimpleDraweeView) itemView.findViewById(R.id.rank_icon);
            mUpgradeIcon = (SimpleDraweeView) itemView.findViewById(R.id.rank_upgrade_pic);
            user_avatar.showAvatarStroke();
        }

        @Override
        public void bind(FeedModel data) {
            mModel = (RecordHeadModel) data;
            // The entity is null when parseData got null JSON or threw. In that case no view is
            // touched, and each view keeps whatever it showed before.
            if(mModel.mEntity!=null){
                name.setText(mModel.mEntity.nick_name);
                user_avatar.setAvatar(mModel.mEntity.head_img);
                // The rate and the counts come from optString, so a key missing from the JSON
                // shows as empty text rather than as 0.
                win_rate.setText(mModel.mEntity.win_rate);
                total_battle.setText(mModel.mEntity.total_battle);
                win_battle.setText(mModel.mEntity.win_battle);
                lose_battle.setText(mModel.mEntity.lose_battle);
                // rank_level_pic feeds the rank icon and platform_level_pic feeds the upgrade
                // icon. An empty URL hides that icon.
                setIcon(mRankIcon, mModel.mEntity.rank_level_pic);
                setIcon(mUpgradeIcon, mModel.mEntity.platform_level_pic);
            }
        }
        /**
         * A null or empty URL sets the view to GONE, so it takes no space. Otherwise the view is
         * made visible and given a new controller that autoplays animated images.
         */
        private void setIcon(final SimpleDraweeView view, String url) {
            if (TextUtils.isEmpty(url)) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(url)
                    .setControllerListener(new ControllerListener<ImageInfo>(){
                        // Failures are ignored, so a view whose load fails stays visible at its
                        // current size.
                        @Override
                        public void onFailure(String s, Throwable throwable) {}
                        // Runs when the final image arrives. For example, a 120x40 image in a view
                        // whose layout height is 60 gives a width of 120*60/40 = 180, using
                        // integer division. If the reported image height is 0, the raw image width
                        // is used.
                        @Override
                        public void onFinalImageSet(String s, ImageInfo info, Animatable animatable) {
                            // With no image info, the layout is left unchanged.
                            if (null == info) {
                                return;
                            }
                            //等比拉伸显示rank图标
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            // The view width is scaled from the image's aspect ratio to match the
                            // layout height. The height stays as the layout sets it.
                            lp.width = info.getHeight() > 0
                                    ? info.getWidth() * lp.height / info.getHeight() : info.getWidth();
                            // Reassigning the params makes the view lay itself out again with the
                            // new width. Editing lp alone would not request a new layout.
                            view.setLayoutParams(lp);
                        }
                        @Override
                        public void onIntermediateImageFailed(String s, Throwable throwable) {}
                        @Override
                        public void onIntermediateImageSet(String s, ImageInfo imageInfo) {}
                        @Override
                        public void onRelease(String s) {}
                        @Override
                        public void onSubmit(String s, Object o) {}
                    })
                    .build()
            );
        }
    }

    /**
     * Header row model.
     */
    public class RecordHeadModel extends FeedModel{
        /**
         * Null when parseData returned null. bind checks for this before touching any view.
         */
        private RecordUserInfoEntity mEntity;

        public RecordHeadModel() {
            // View type ITEM_RECORD_HEAD (0) is the key under which RecordStyle registers
            // RecordHeadFactory.
            super(RecordStyle.ITEM_RECORD_HEAD);
        }

        public void loadFromJson(JSONObject jsonObj) {
            mEntity = RecordUserInfoEntity.parseData(jsonObj);
        }
    }

}
