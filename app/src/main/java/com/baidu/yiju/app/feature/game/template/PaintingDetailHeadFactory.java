/*
 * Renders the header row of a painting detail feed: the author's nickname, gender icon, avatar,
 * rank and platform badges, and the painting's date and time. createModel parses the row's JSON
 * into a PaintingDetailEntity inside a model tagged ITEM_HEAD, and bind copies its user and
 * painting fields into the views. The views and the current model are held on the factory rather
 * than the holder, so createViewHolder, createModel, bind and the click handler all read and write
 * that shared state. Clicks on the name or the avatar open the user's cmd scheme.
 */
package com.baidu.yiju.app.feature.game.template;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.game.entity.PaintingDetailEntity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import common.ui.widget.AvatarView;
import common.ui.widget.MyImageView;

import org.json.JSONObject;

/**
 * @Description: 绘画扭蛋详情页面 头部
 */
public class PaintingDetailHeadFactory extends FeedTemplateFactory {

    /**
     * These view fields and mModel live on the factory, not the holder, so they point at the most
     * recently created holder's views and the last created or bound model.
     */
    private PaintingDetailHeadModel mModel;
    private TextView name;
    private MyImageView gender;
    private AvatarView user_avatar;
    private SimpleDraweeView mRankIcon;
    private SimpleDraweeView mPlatformIcon;
    private TextView date;
    private TextView time;

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The row is inflated with attachToRoot false, so it is returned unattached and the feed
        // container adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.painting_detail_header_layout, parent, false);
        return new PaintingDetailHeadHolder(view);

    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        // Each call both returns the new model and replaces the shared mModel that bind and
        // onClick read.
        mModel = new PaintingDetailHeadModel();
        mModel.loadFromJson((JSONObject) data);
        return mModel;
    }

    public class PaintingDetailHeadModel extends FeedModel {

        private PaintingDetailEntity mEntity;

        public PaintingDetailHeadModel() {
            // The head, content and player rows all parse the same PaintingDetailEntity, and their
            // models differ only by the style passed here.
            super(PaintingDetailStyle.ITEM_HEAD);
        }

        public void loadFromJson(JSONObject json) {

            // parseData's result is stored as is, and bind checks it for null before using it.
            mEntity = PaintingDetailEntity.parseData(json);

        }
    }

    public class PaintingDetailHeadHolder extends FeedViewHolder implements View.OnClickListener {

        public PaintingDetailHeadHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            gender = itemView.findViewById(R.id.img_gender);
            user_avatar = itemView.findViewById(R.id.user_avatar);
            name = itemView.findViewById(R.id.name);
            mRankIcon = itemView.findViewById(R.id.rank_level_pic);
            mPlatformIcon = itemView.findViewById(R.id.platform_level_pic);
            user_avatar.showAvatarStroke();
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            // Both listeners point at this holder, whose onClick tells the two views apart by
            // identity.
            name.setOnClickListener(this);
            user_avatar.setOnClickListener(this);
        }

        @Override
        public void bind(FeedModel model) {
            // The cast also stores the bound model on the factory, so later clicks act on this
            // model.
            mModel = (PaintingDetailHeadModel) model;
            // A null entity leaves the header showing the previous bind's values.
            if (mModel.mEntity != null) {
                // userInfoEntity and paintingInfoEntity are read without null checks, so a
                // non-null entity must carry both.
                name.setText(mModel.mEntity.userInfoEntity.nick_name);
                // gender 1 picks the male icon; every other value picks the female one.
                gender.setImageResource(mModel.mEntity.userInfoEntity.gender == 1 ?
                        R.drawable.icon_index_male : R.drawable.icon_index_female);
                user_avatar.setAvatar(mModel.mEntity.userInfoEntity.head_img);
                // Each badge goes through setIcon, so a missing url hides that badge rather than
                // leaving the old image.
                setIcon(mRankIcon, mModel.mEntity.userInfoEntity.rank_level_pic);
                setIcon(mPlatformIcon, mModel.mEntity.userInfoEntity.platform_level_pic);

                date.setText(mModel.mEntity.paintingInfoEntity.date);
                time.setText(mModel.mEntity.paintingInfoEntity.time);
            }


        }

        /**
         * A null or empty url hides the icon. Otherwise the icon is shown and loaded, with
         * animations playing automatically.
         */
        private void setIcon(final SimpleDraweeView view, String url) {
            if (TextUtils.isEmpty(url)) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            DraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(url)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        // Of these callbacks only onFinalImageSet acts. On failure nothing runs,
                        // so the view stays visible at its laid-out width.
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            // Leaves the size alone when no image info is reported.
                            if (imageInfo == null) {
                                return;
                            }
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Width follows the decoded image's pixel width, so a 120-pixel-wide
                            // badge makes the view 120 wide; height stays as laid out.
                            layoutParams.width = imageInfo.getWidth();
                            view.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }
                    }).build();
            // Setting the controller starts the load for this view and replaces any controller
            // from an earlier bind.
            view.setController(controller);
        }

        @Override
        public void onClick(View v) {
            // Avatar and name both open the cmd scheme of the user in mModel.
            if (v == user_avatar || v == name) {
                new SchemeBuilder(mModel.mEntity.userInfoEntity.cmd).go(itemView.getContext());
            }
        }
    }


}
