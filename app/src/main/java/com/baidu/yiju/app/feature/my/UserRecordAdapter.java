/*
 * Renders per-game achievement cards in a RecyclerView, each showing a title, win rate, battle
 * counts and three remotely loaded icons. notifyData replaces the backing list wholesale, and
 * setIsMine decides whether each card shows its detail button. Tapping that button opens the
 * entry's cmd through SchemeBuilder and sends a click log. Icons load through Fresco, and once the
 * final image arrives each icon view is resized to the image's pixel width.
 */
package com.baidu.yiju.app.feature.my;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.my.model.MineAchievmentEntity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.CommonUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class UserRecordAdapter extends RecyclerView.Adapter<UserRecordAdapter.UserRecordItemViewHolder> {

    /**
     * Never reassigned; notifyData copies entries into this list rather than swapping in the
     * caller's list.
     */
    private List<MineAchievmentEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private boolean mIsMine;
    /**
     * Card width in pixels is the screen width less 52 dp; e.g. if 52 dp is 156 px on a 1080 px
     * wide screen, every card is 924 px wide.
     */
    private int mItemWidth;

    public UserRecordAdapter(Context context) {
        mContext = context;
        mItemWidth = CommonUtil.getScreenWidth(mContext) - UnitUtils.dip2px(mContext, 52);

    }

    /**
     * Read only while binding, so cards that are already bound keep their old button visibility
     * until they are bound again.
     */
    public void setIsMine(boolean isMine) {
        mIsMine = isMine;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears every row. Later
     * changes to the caller's list do not reach the adapter.
     */
    public void notifyData(List<MineAchievmentEntity> data) {
        if (data == null) {
            return;
        }

        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserRecordItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView adds the item view to the parent
        // itself.
        return new UserRecordItemViewHolder(LayoutInflater.from(mContext).
                                                    inflate(R.layout.user_achievement_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final UserRecordItemViewHolder holder, int i) {

        final MineAchievmentEntity data = mDatas.get(i);
        // Set before the null check so a recycled holder never keeps the visibility from its
        // previous entry, even when this entry is null.
        holder.mSeeDetail.setVisibility(mIsMine ? View.VISIBLE : View.GONE);

        if (data != null) {
            // A new fixed-width, wrap-height params object replaces whatever the item layout
            // declared on the root, so every card gets the same width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.mRoot.setLayoutParams(params);
            holder.mTitle.setText(data.title);
            holder.mWinRate.setText(data.win_rate);
            holder.mTotalMatch.setText(data.total_battle);
            holder.mWinMatch.setText(data.win_battle);
            holder.mFailedMatch.setText(data.lose_battle);
            // Each icon loads on its own; an empty URI leaves that view untouched.
            setIcon(holder.mTitleIcon, data.icon);
            setIcon(holder.mRankLevelIcon, data.rank_level_pic);
            setIcon(holder.mUpgradeIcon, data.platform_level_pic);
        }
    }

    /**
     * Builds a controller that autoplays animated images. When the final image is set, it changes
     * the view's width to the image's intrinsic pixel width and keeps the height. The
     * intermediate, failure, submit and release callbacks do nothing.
     */
    private void setIcon (final SimpleDraweeView view, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            // Without image info there is no width to copy, so the view keeps its
                            // current size.
                            if (imageInfo == null) {
                                return;
                            }

                            // Mutating and re-applying the existing params requests a new layout
                            // in which only the width changes.
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.width = imageInfo.getWidth();
                            view.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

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
                    }).setUri(uri)
                    .build();
            view.setController(controller);
        }

    }

    @Override
    public int getItemCount() {

        // The count always equals the size of the list last passed to notifyData.
        return mDatas == null ? 0 : mDatas.size();
    }


    /**
     * An inner, non-static class, so the click handler can read the adapter's current mDatas at
     * the moment of the tap.
     */
    class UserRecordItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mRoot;
        private TextView mTitle;
        private TextView mWinRate;
        private TextView mTotalMatch;
        private TextView mWinMatch;
        private TextView mFailedMatch;
        private SimpleDraweeView mTitleIcon;
        private LinearLayout mSeeDetail;
        private SimpleDraweeView mRankLevelIcon;
        private SimpleDraweeView mUpgradeIcon;

        public UserRecordItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.user_achievement_item_root);
            mTitle = itemView.findViewById(R.id.title_my_record);
            mWinRate = itemView.findViewById(R.id.win_rate);
            mTotalMatch = itemView.findViewById(R.id.total_battle);
            mWinMatch = itemView.findViewById(R.id.win_battle);
            mFailedMatch = itemView.findViewById(R.id.lose_battle);
            mTitleIcon = itemView.findViewById(R.id.title_my_record_img);
            mSeeDetail = itemView.findViewById(R.id.go_to_record);
            mRankLevelIcon = itemView.findViewById(R.id.rank_level_pic);
            mUpgradeIcon = itemView.findViewById(R.id.rank_upgrade_pic);

            // The click listener is registered once per holder, not on every bind, and the
            // position is worked out only when the click happens.
            initListener();
        }

        private void initListener() {
            mSeeDetail.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == mSeeDetail) {
                // The position is read again at click time and bounds-checked, because
                // RecyclerView returns NO_POSITION (-1) for a holder that is being removed, and
                // the list may have changed since binding.
                int position = getAdapterPosition();
                if (mDatas != null && mDatas.size() > 0 && position >= 0 && position < mDatas.size()) {
                    MineAchievmentEntity entity = mDatas.get(position);
                    // Entries with no cmd do nothing and log nothing; the click log is sent only
                    // after navigation has started.
                    if (entity != null && !TextUtils.isEmpty(entity.cmd)) {
                        new SchemeBuilder(entity.cmd).go(view.getContext());
                        Logger.Companion.sendUbcLog("click", "socredetail_clk", "my", "2742");
                    }
                }
            }
        }
    }
}
