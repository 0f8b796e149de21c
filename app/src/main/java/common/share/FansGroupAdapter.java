/*
 * Shows fan groups as tiles in the share dialog and, once the list reaches the fans limit, turns
 * the last position into a "more" tile. A group tile click reports the position through
 * ShareDialogListener.onGroupClick and asks for confirmation in an AlertDialog. On OK it reports
 * onClick and dismisses the share dialog. The more tile calls
 * OnShareClickListener.onFansMoreClick, dismisses the dialog and drops both references, so it acts
 * once. Both kinds of tile inflate the same layout.
 */
package common.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.minivideo.framework.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import common.ui.dialog.AlertDialog;

import java.util.List;

public class FansGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shadowed inside onCreateViewHolder by its parameter of the same name, which is why that
     * method compares against this.viewType.
     */
    final int viewType = 0;
    final int viewMoreType = 1;

    List<GroupInfoEntity> entities;
    private CommonShareDialog mCommonShareDialog;
    private Context mContext;
    /**
     * Holds only the most recently inflated view; each holder keeps its own reference.
     */
    private View view;
    private OnShareClickListener mOnShareClickListener;
    private ShareDialogListener mShareDialogListener;
    private int mFansLimit;

    public FansGroupAdapter(List<GroupInfoEntity> entities, CommonShareDialog commonShareDialog, Context context, ShareDialogListener shareDialogListener,int fansLimit) {
        this.entities = entities;
        this.mContext = context;
        this.mCommonShareDialog = commonShareDialog;
        this.mShareDialogListener = shareDialogListener;
        this.mFansLimit = fansLimit;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with mFansLimit 5: five entities give group tiles at 0 to 3 and the more tile at
        // 4, so the fifth entity is never shown; four entities give four group tiles.
        if(entities.size()>=mFansLimit && position==entities.size()-1){
            return viewMoreType;
        }else{
            return viewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fansgroup_container_view, parent, false);

        if (viewType == this.viewType){
            return new ViewHolder(view);
        }else {
            return new MoreViewHolder(view);
        }
    }

    public void setOnShareFansClickListener(OnShareClickListener onShareClickListener) {
        this.mOnShareClickListener = onShareClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            ((ViewHolder) holder).bind(entities.get(position));
        }else {
            ((MoreViewHolder) holder).bind();
        }

    }

    @Override
    public int getItemCount() {
        // Counts entities only, so in the capped case the more tile takes the last entity's slot
        // instead of adding one.
        return entities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mFansgroupAvater;
        public TextView mFansgroupName;
        private GroupInfoEntity groupInfoEntity;

        ViewHolder(View view) {
            super(view);
            mFansgroupAvater = view.findViewById(R.id.fansgroup_avater);
            mFansgroupName = view.findViewById(R.id.fansgroup_name);
            mFansgroupAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not stored at bind time, so it follows
                    // items that have moved.
                    mShareDialogListener.onGroupClick(getAdapterPosition());
                    AlertDialog builder = new AlertDialog(itemView.getContext()).builder();
                    // Uses the same unknown-name fallback as bind, so the prompt matches the
                    // tile's label.
                    builder.setMsg(String.format(itemView.getContext().getString(R.string.fans_group_share),
                            TextUtils.isEmpty(groupInfoEntity.getName()) ?
                                    mContext.getResources().getString(R.string.unknown_group_name) : groupInfoEntity.getName()))
                            .setNegativeButton(itemView.getContext().getString(R.string.cancel))
                            .setPositiveButton(itemView.getContext().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read again when OK is pressed, so the reported position is the one
                            // current at confirmation.
                            mShareDialogListener.onClick(getAdapterPosition());
                            mCommonShareDialog.dismiss();
                        }
                    })
                            .show();
                }
            });
        }

        void bind(GroupInfoEntity groupInfoEntity) {
            this.groupInfoEntity = groupInfoEntity;
            // Null or empty names fall back to the unknown_group_name string.
            if (!TextUtils.isEmpty(groupInfoEntity.getName())) {
                mFansgroupName.setText(this.groupInfoEntity.getName());
            } else {
                mFansgroupName.setText(mContext.getResources().getString(R.string.unknown_group_name));
            }
            // With an empty icon URL the avatar is cleared, so no earlier image stays visible.
            if (!TextUtils.isEmpty(this.groupInfoEntity.getIconUrl())) {
                ImageRequest imageRequest = ImageRequest.fromUri(this.groupInfoEntity.getIconUrl());
                mFansgroupAvater.setImageRequest(imageRequest);
            } else {
                mFansgroupAvater.setImageURI((String) null);
            }
        }

    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mFansgroupAvater;
        public TextView mFansgroupName;

        MoreViewHolder(View view) {
            super(view);
            mFansgroupAvater = view.findViewById(R.id.fansgroup_avater);
            mFansgroupName = view.findViewById(R.id.fansgroup_name);
            mFansgroupAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click does nothing; after one handled click both
                    // fields are null, so later taps on any more tile are ignored.
                    if (null != mOnShareClickListener) {
                        mOnShareClickListener.onFansMoreClick();
                        mCommonShareDialog.dismiss();
                        mCommonShareDialog = null;
                        mOnShareClickListener = null;
                    }
                }
            });
        }

        void bind() {
            // Sets only a background drawable and a label; no image request is made for this tile.
            mFansgroupAvater.setBackgroundResource(R.drawable.share_more_click_bg);
            mFansgroupName.setText(itemView.getContext().getResources().getText(R.string.share_more));
        }

    }

    /**
     * Positions are adapter positions: onGroupClick fires on the avatar tap, onClick only after OK
     * in the confirmation dialog.
     */
    public interface ShareDialogListener {
        void onClick(Integer position);
        void onGroupClick(Integer position);
    }
}
