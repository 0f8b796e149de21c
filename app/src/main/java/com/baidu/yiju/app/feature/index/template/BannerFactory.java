/*
 * Provides the home feed's banner item. createModel turns JSON into a BannerModel that wraps a
 * parsed BannerEntity, and createViewHolder inflates the banner layout. On bind, BannerHolder sets
 * the BannerView's rounded corners, indicator layout and aspect ratio from that entity, then hands
 * the entity to the view and logs a display event. Each banner model reports SPAN_SIZE as its
 * span.
 */
package com.baidu.yiju.app.feature.index.template;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.external.banner.BannerEntity;
import com.baidu.yiju.app.external.banner.BannerView;
import com.baidu.yiju.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页banner
 */

public class BannerFactory extends FeedTemplateFactory {
    /**
     * Returned by every BannerModel's getSpanSize.
     */
    public static final int SPAN_SIZE = 2;
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_banner_view, null);
        return new BannerHolder(root);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        BannerModel model = new BannerModel();
        // The data must be a JSONObject; anything else throws ClassCastException out of
        // createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }


    private static class BannerHolder extends FeedViewHolder {

        /**
         * Null if the inflated layout has no index_banner view; setBannerView then does nothing.
         */
        private BannerView bannerView;

        private BannerModel mModel;

        private Context mContext;

        public BannerHolder(View itemView) {
            super(itemView);
            // Kept for the dip-to-pixel conversions of the indicator sizes.
            mContext = itemView.getContext();
            bannerView = (BannerView)this.itemView.findViewById(R.id.index_banner);
        }

        @Override
        public void bind(FeedModel feedModel) {
            mModel = (BannerModel) feedModel;
            setBannerView(mModel.mEntity);
            if (mModel != null && mModel.mEntity != null) {
                // Logged on every bind call, not once per banner. It is skipped when parsing left
                // no entity.
                Logger.Companion.sendBannerUbcLog("click",
                        "banner_display", "index", "2740", mModel.mEntity.bannerId);
            }
        }

        private void setBannerView(BannerEntity entity) {
            // A hidden or unparsed entity leaves the view exactly as it was configured earlier.
            if (entity == null || !entity.isShow) {
                return;
            }
            if (bannerView == null) {
                return;
            }
            // Turns on rounded pictures. The 6 is passed as is and is not converted with dip2px
            // like the indicator values below.
            bannerView.setShowRoundPicture(true, 6);
            bannerView.setIndicatorGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // Places the indicator 6dp above the bottom edge. Large dots are 8dp, small dots 3dp,
            // and the spacing is 3dp, each converted to pixels for the device density.
            bannerView.setIndicatorMargin(0, 0, 0, UnitUtils.dip2px(mContext, 6F));
            bannerView.setLargeIndicatorItemSize(UnitUtils.dip2px(mContext, 8F));
            bannerView.setSmallIndicatorItemSize(UnitUtils.dip2px(mContext, 3F));
            bannerView.setIndicatorInterval(UnitUtils.dip2px(mContext, 3F));
            double bannerWH = entity.mBannerWH;
            // The aspect ratio is the inverse of mBannerWH: 2.0 gives 0.5, and 1.5 gives about
            // 0.667.
            float ratio = (float) (1.0 / bannerWH);
            bannerView.setAspectRatio(ratio);
            // Runs after all the styling and sizing calls, so the entity is shown with that
            // configuration already in place.
            bannerView.setBannerEntity(entity);
        }
    }

    private class BannerModel extends FeedModel {
        /**
         * Stays null when parsing throws JSONException, because the exception is only printed and
         * createModel still returns the model.
         */
        public BannerEntity mEntity;
        public BannerModel() {
            super(IndexStyle.ITEM_BANNER);
        }

        public void loadFromJson(JSONObject data) {
            try {
                // Only JSONException is caught; any other exception propagates out of createModel.
                mEntity = BannerEntity.parseBannerEntity(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getSpanSize() {
            return SPAN_SIZE;
        }
    }
}
