/*
 * Builds and binds the content row of the painting detail feed: answer text, painting image, a
 * hidden marker, download and share buttons, and up to three gift views. createModel parses a JSON
 * object into an entity. bind casts the factory's feed action to PaintDetailAction and takes the
 * permission helper, self flag and gift callback from it. Download asks for storage permission
 * before saving the image, and both buttons log a click tagged by whether the author is the
 * current user.
 */
package com.baidu.yiju.app.feature.game.template;

import android.Manifest;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.game.callback.ISendGiftCallback;
import com.baidu.yiju.app.feature.game.entity.PaintingDetailEntity;
import com.baidu.yiju.app.feature.game.entity.PaintingInfoEntity;
import com.baidu.yiju.app.feature.game.widget.DrawGiftView;
import com.baidu.yiju.app.feature.game.widget.PermissionHelper;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.DownloadImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import common.ui.widget.MyImageView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PaintingDeatilContentFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false so the list can attach the view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.painting_detail_content,
                parent, false);
        return new PaintingDeatilContentHolder(root);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        PaintingDeatilContentModel model = new PaintingDeatilContentModel();
        // Data must be a JSONObject; any other type throws ClassCastException, which createModel
        // declares through throws Exception.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    private class PaintingDeatilContentModel extends FeedModel {

        private PaintingDetailEntity mEntity;

        public PaintingDeatilContentModel() {
            // Tags the model with ITEM_CONTENT, which PaintingDetailStyle maps back to this
            // factory.
            super(PaintingDetailStyle.ITEM_CONTENT);
        }

        public void loadFromJson(JSONObject json) {

            mEntity = PaintingDetailEntity.parseData(json);

        }


    }


    private class PaintingDeatilContentHolder extends FeedViewHolder {
        private TextView answer;
        private SimpleDraweeView painting;
        private MyImageView hide;
        private MyImageView download;
        private MyImageView share;
        private PermissionHelper mPermissionHelper;
        private PaintDetailAction mAction;
        private DrawGiftView[] mGifts;


        /**
         * mAction is read when a gift is sent, so the send goes to the callback of the action from
         * the latest bind.
         */
        private ISendGiftCallback mSendGiftCallback = new ISendGiftCallback() {
            @Override
            public void onSend(String giftId) {
                mAction.getSendGiftCallback().onSend(giftId);
            }
        };

        public PaintingDeatilContentHolder(View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answer);
            painting = itemView.findViewById(R.id.painting);
            hide = itemView.findViewById(R.id.hide);
            download = itemView.findViewById(R.id.download);
            share = itemView.findViewById(R.id.share);
            // Three fixed slots, left to right; bind fills them in giftList order and hides the
            // rest.
            mGifts = new DrawGiftView[]{itemView.findViewById(R.id.draw_gift_left),
                    itemView.findViewById(R.id.draw_gift_middle), itemView.findViewById(R.id.draw_gift_right)};
            for (int i = 0; i < mGifts.length; i++) {
                mGifts[i].setMSendGiftCallback(mSendGiftCallback);
                mGifts[i].setDetail(true);
            }


        }

        @Override
        public void bind(final FeedModel model) {
            // Fetched on every bind, not in the constructor, so the holder uses whatever action
            // the factory has at that moment.
            PaintDetailAction action = mAction = (PaintDetailAction) PaintingDeatilContentFactory.this.getFeedAction();
            mPermissionHelper = action.getPermissionHelper();
            final PaintingDeatilContentModel paintingModel = (PaintingDeatilContentModel) model;
            // When the entity has no painting info, no view in the row is updated.
            final PaintingInfoEntity entity = paintingModel.mEntity.paintingInfoEntity;
            if (entity != null) {
                answer.setText(entity.answer);
                painting.setImageURI(entity.pic_url);
                // is_visible equal to 1 hides the marker; any other value, including 0, shows it.
                hide.setVisibility(entity.is_visible == 1 ? View.GONE : View.VISIBLE);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // The image is saved only when the callback reports enable true; a denial
                        // shows a short toast instead.
                        mPermissionHelper.checkPermission(permissions, new PermissionHelper.IPermissionCallback() {
                            @Override
                            public void onPermissionResult(boolean enable) {
                                if (enable) {
                                    DownloadImageUtil.downloadImageToDICM(entity.pic_url, itemView);
                                } else {
                                    Toast.makeText(itemView.getContext(), "没有权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // The click log is sent on every tap, independent of the permission
                        // result; is_self equal to 1 picks the own-detail page tag, anything else
                        // the other-user tag.
                        LinkedList<Pair<String, String>> mLists = new LinkedList<>();
                        mLists.add(new Pair<>("painting_id", entity.painting_id));
                        MineLogger.INSTANCE.sendUbcLog("click", "download_clk",
                                paintingModel.mEntity.userInfoEntity.is_self == 1 ? "draw_detail" : "other_draw_detail",
                                "2742", mLists);
                    }
                });
                // Only share_switch equal to 1 shows the button, though the listener is attached
                // either way.
                share.setVisibility(entity.share_switch == 1 ? View.VISIBLE : View.GONE);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the share command as an app scheme, then logs with the same page
                        // tag rule as download.
                        new SchemeBuilder(entity.share_cmd).go(itemView.getContext());
                        Logger.Companion.sendUbcLog("click", "share_clk",
                                paintingModel.mEntity.userInfoEntity.is_self == 1 ? "draw_detail" : "other_draw_detail",
                                "2742");
                    }
                });
                // Example: a giftList of two shows left and middle with those gifts and hides
                // right; a list longer than three shows only the first three.
                for (int i = 0; i < mGifts.length; i++) {
                    if (i < entity.giftList.size()) {
                        mGifts[i].setVisibility(View.VISIBLE);
                        mGifts[i].bindData(entity.giftList.get(i), entity.painting_id);
                        // The self flag comes from the action, not from the entity's user info
                        // used for logging.
                        mGifts[i].setUserSelf(mAction.isUserSelf());
                    } else {
                        mGifts[i].setVisibility(View.GONE);
                    }
                }
            }
        }

    }
}
