/*
 * Shows a bottom-anchored share sheet whose option views all report to one click handler. That
 * handler forwards each tap to an OnShareClickListener and then dismisses the dialog. Every
 * constructor runs initView, which inflates the layout, registers the clicks and applies a
 * ShareDialogUIStrategy to the tool row. initView then starts the entrance animations and shows or
 * hides the award badge from a stored preference. The full constructor also stores the fans-group
 * data and the recent-friends callback, then calls initData to fill the horizontal friends list.
 * setShareBanner can later fill one of three banner slots, and the listener may be set at any time
 * after construction.
 */
package common.share;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.minivideo.framework.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;

import common.utils.CommonPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own View.OnClickListener, so every registered view is routed through onClick, which
 * identifies the tapped view by its id.
 */
public class CommonShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mStepLayout;
    private TextView mFollowLayout;
    private TextView mStealShowLayout;
    private TextView mToppingLayout;
    private TextView mCancelToppingLayout;
    private TextView mKaraokeLayout;
    private TextView mServiceLayout;
    private TextView mRemoveServiceLayout;
    private TextView mDeleteShare;
    private TextView mFeedbackShare;
    private TextView mUnlikeShare;
    private TextView mSaveShare;
    private TextView mOrderTone;
    private TextView mShareTo;
    private TextView awardNew;
    private TextView btnCancel;
    private SimpleDraweeView mBigShareBanner;
    private SimpleDraweeView mMiddleShareBanner;
    private SimpleDraweeView mSmallShareBanner;
    private View mMiddleShareDivider;
    private LinearLayout mSmallShareContainer;
    private LinearLayout mMoreToolContainer;
    private LinearLayout mShareContainer;
    /**
     * Stays null until setOnShareClickListener is called; every branch of onClick checks it, so
     * taps before then only dismiss the dialog.
     */
    private OnShareClickListener mOnShareClickListener;
    private View mShareToFriendsView;
    private TextView mSendTo;
    private HorizontalScrollView moreViewGroup;
    private FansGroupAdapter.ShareDialogListener shareDialogListener;
    /**
     * Read by setShareBanner, together with a non-null, non-empty groups list, to choose between
     * the two margin adjustments for the big banner.
     */
    private boolean mIsShowFansGroup = false;
    /**
     * Kept from the last setShareBanner call: 0 selects the big banner, 1 the middle banner and 2
     * the small banner; any other value displays nothing.
     */
    private int mBannerPicType;
    private float mBannerPicWHAspectRatio = 0;
    private String mBannerPicPath;
    /**
     * Assigned before initView in the strategy constructors; when it is still null there, initView
     * replaces it with ShareDialogUIStrategy.DefaultStrategy.
     */
    private ShareDialogUIStrategy mShowStrategy;
    /**
     * Preference key for the award badge flag; it is read and written in the "bdyiju_prefs_land"
     * preference group.
     */
    private static final String AWARD_NEW = "award_new";
    private RecyclerView mFriendsRv;
    private FansGroupAdapter fansGroupAdapter;
    /**
     * Only when this is non-null does initData reveal the friends row and hand it the
     * RecyclerView.
     */
    private LoadRecentFriendsCallback mLoadFriendCallback;

    /**
     * Starts as an empty list, but the full constructor replaces it with its argument, which may
     * be null; setShareBanner checks for both null and empty.
     */
    List<GroupInfoEntity> groups = new ArrayList<>();

    /**
     * Gives a caller the already configured friends RecyclerView so it can attach an adapter and
     * load data into it.
     */
    public interface LoadRecentFriendsCallback {
        void loadFriends(RecyclerView rv);
    }

    /**
     * Uses the default UI strategy and shows neither the friends row nor the fans-group data.
     */
    public CommonShareDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CommonShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    /**
     * The strategy is stored before initView so that initView applies it to the tool row instead
     * of the default.
     */
    public CommonShareDialog(Context context, int themeResId, ShareDialogUIStrategy showStrategy) {
        super(context, themeResId);
        mContext = context;
        mShowStrategy = showStrategy;
        initView();
    }

    public CommonShareDialog(Context context, int themeResId, ShareDialogUIStrategy showStrategy,
                             List<GroupInfoEntity> groups, FansGroupAdapter.ShareDialogListener shareDialogListener, boolean isShowFansGroup, LoadRecentFriendsCallback mLoadFriendCallback) {
        super(context, themeResId);
        mContext = context;
        mShowStrategy = showStrategy;
        this.groups = groups;
        this.shareDialogListener = shareDialogListener;
        this.mIsShowFansGroup = isShowFansGroup;
        this.mLoadFriendCallback = mLoadFriendCallback;
        // initData must run after initView, because it uses mShareToFriendsView and mFriendsRv,
        // which initView looks up.
        initView();
        initData();
    }

    /**
     * Each click target is registered here; views are either wired directly by id or first kept in
     * fields for later sizing and animation.
     */
    private void initView() {
        setContentView(R.layout.view_share_popmenu);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Anchors the dialog window to the bottom centre of the screen and lets it resize when the
        // soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_timeline).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_hi).setOnClickListener(this);
        findViewById(R.id.share_copy).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);

        findViewById(R.id.add_good).setOnClickListener(this);
        findViewById(R.id.remove_good).setOnClickListener(this);
        findViewById(R.id.add_game).setOnClickListener(this);
        findViewById(R.id.share_spread).setOnClickListener(this);
        findViewById(R.id.share_comment_set).setOnClickListener(this);
        findViewById(R.id.award_layout).setOnClickListener(this);

        awardNew = (TextView) findViewById(R.id.award_new);
        mBigShareBanner = (SimpleDraweeView) findViewById(R.id.big_share_banner);
        mMiddleShareBanner = (SimpleDraweeView) findViewById(R.id.middle_share_banner);
        mMiddleShareDivider = (View) findViewById(R.id.share_banner_divider);
        mSmallShareContainer = (LinearLayout) findViewById(R.id.small_share_container);
        mSmallShareBanner = (SimpleDraweeView) findViewById(R.id.small_share_banner);

        mShareTo = (TextView) findViewById(R.id.share_to);
        mShareContainer = (LinearLayout) findViewById(R.id.share_container);
        mMoreToolContainer = (LinearLayout) findViewById(R.id.more_tool_container);
        mSendTo = (TextView) findViewById(R.id.send_to);
        mUnlikeShare = (TextView) findViewById(R.id.share_unlike);
        mFeedbackShare = (TextView) findViewById(R.id.share_feedback);
        mDeleteShare = (TextView) findViewById(R.id.share_delete);
        mSaveShare = (TextView) findViewById(R.id.share_save);
        mOrderTone = (TextView) findViewById(R.id.order_tone);
        btnCancel = (TextView) findViewById(R.id.share_cancel);
        mStepLayout = (TextView) findViewById(R.id.hepai_layout);
        mFollowLayout = (TextView) findViewById(R.id.genpai_layout);
        mStealShowLayout = (TextView) findViewById(R.id.stealshow_layout);
        mToppingLayout = (TextView) findViewById(R.id.topping_layout);
        mCancelToppingLayout = (TextView) findViewById(R.id.cancel_topping_layout);
        mKaraokeLayout = (TextView) findViewById(R.id.karaoke_layout);
        mServiceLayout = (TextView) findViewById(R.id.service_layout);
        mRemoveServiceLayout = (TextView) findViewById(R.id.remove_service_layout);
        mFriendsRv = (RecyclerView) findViewById(R.id.share_to_friend_rv);
        mShareToFriendsView = (View) findViewById(R.id.share_to_friend_container);

        mUnlikeShare.setOnClickListener(this);
        mFeedbackShare.setOnClickListener(this);
        mDeleteShare.setOnClickListener(this);
        mSaveShare.setOnClickListener(this);
        mOrderTone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mStepLayout.setOnClickListener(this);
        mFollowLayout.setOnClickListener(this);
        mStealShowLayout.setOnClickListener(this);
        mToppingLayout.setOnClickListener(this);
        mCancelToppingLayout.setOnClickListener(this);
        mKaraokeLayout.setOnClickListener(this);
        mServiceLayout.setOnClickListener(this);
        mRemoveServiceLayout.setOnClickListener(this);

        // The strategy decides which tool items are visible. It must run before exectePopupAnim,
        // because the animation only chains the tool items that are visible at that moment.
        if (mShowStrategy == null) {
            mShowStrategy = new ShareDialogUIStrategy.DefaultStrategy();
        }
        mShowStrategy.show(mMoreToolContainer);
        exectePopupAnim();
        // The badge stays visible until the stored flag is switched off, which happens on the
        // first award tap handled by onClick.
        isDisplayAwardNew(getIsDisplayAwardNew());

        // Stretches the cancel button to the full display width in pixels, whatever width the
        // dialog window itself takes.
        final ViewGroup.LayoutParams layoutParams = btnCancel.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        btnCancel.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing without a callback, so the friends container keeps whatever visibility the
     * layout gives it.
     */
    private void initData() {
        if (mLoadFriendCallback != null) {
            mShareToFriendsView.setVisibility(View.VISIBLE);
            // The horizontal layout manager is attached before the callback runs, so the callback
            // only needs to supply an adapter and data.
            mFriendsRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mLoadFriendCallback.loadFriends(mFriendsRv);
        }
    }

    /**
     * Defaults to true, so the badge shows until saveDisplayAwardNew has stored false.
     */
    private boolean getIsDisplayAwardNew() {
        return CommonPreferenceUtils.getBoolean("bdyiju_prefs_land", AWARD_NEW, true);
    }

    private void saveDisplayAwardNew() {
        CommonPreferenceUtils.putBoolean("bdyiju_prefs_land", AWARD_NEW, false);
    }

    /**
     * Maps the flag to VISIBLE or GONE; GONE also removes the badge's space from the layout.
     */
    private void isDisplayAwardNew(boolean isDisplay) {
        if (awardNew != null) {
            if (isDisplay) {
                awardNew.setVisibility(View.VISIBLE);
            } else {
                awardNew.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set share dialog banner.
     *
     * @param whRatio Width/Height ratio
     */
    public void setShareBanner(int picType, float whRatio, String path) {
        mBannerPicType = picType;
        mBannerPicWHAspectRatio = whRatio;
        mBannerPicPath = path;
        // Each branch requires a positive ratio and a non-empty path. A zero ratio would divide by
        // zero in the height calculation; a failed check only keeps the stored fields and leaves
        // the slot hidden.
        if (mBannerPicType == 0) {
            if (mBannerPicWHAspectRatio > 0 && !TextUtils.isEmpty(mBannerPicPath)) {
                ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(mBannerPicPath));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build();
                mBigShareBanner.setController(controller);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBigShareBanner.getLayoutParams();
                // With the fans group shown and at least one group present, the top margin of the
                // send-to label is set from the 14 value and its other margins are kept. Otherwise
                // the big banner gets a negative bottom margin from the 13 value, which draws the
                // following view up over the banner's lower edge.
                if(mIsShowFansGroup && groups != null && groups.size() != 0) {
                    int bottom = UnitUtils.dip2pix(getContext(), 14);
                    ViewGroup.MarginLayoutParams sendToLayoutParams = (ViewGroup.MarginLayoutParams) mSendTo.getLayoutParams();//借用下send to的margin
                    LinearLayout.LayoutParams mSendToLayoutParams = (LinearLayout.LayoutParams) mSendTo.getLayoutParams();
                    mSendToLayoutParams.setMargins(sendToLayoutParams.leftMargin, bottom, sendToLayoutParams.rightMargin, sendToLayoutParams.bottomMargin);//设置sendto的margin
                }else {
                    int bottom = UnitUtils.dip2px(mContext, 13);
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, -bottom);
                }
                // Height is the screen width minus the 34 offset, divided by the width/height
                // ratio. For example, on a 1080 px wide screen where the offset resolves to 102
                // px, a ratio of 2.0 gives (1080 - 102) / 2.0 = 489 px. The float result is
                // truncated to int.
                layoutParams.height = (int) ((mContext.getResources().getDisplayMetrics().widthPixels
                    - UnitUtils.dip2px(mContext, 34F)) / mBannerPicWHAspectRatio);
                mBigShareBanner.setLayoutParams(layoutParams);
                mBigShareBanner.setVisibility(View.VISIBLE);
                mBigShareBanner.setOnClickListener(this);
            }
        } else if (mBannerPicType == 1) {
            if (mBannerPicWHAspectRatio > 0 && !TextUtils.isEmpty(mBannerPicPath)) {
                ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(mBannerPicPath));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build();
                mMiddleShareBanner.setController(controller);
                final ViewGroup.LayoutParams layoutParams = mMiddleShareBanner.getLayoutParams();
                // The middle banner spans the full screen width, so its height is that width
                // divided by the ratio: a 1080 px width and a ratio of 3.0 give 360 px.
                layoutParams.height = (int) (mContext.getResources().getDisplayMetrics().widthPixels
                    / mBannerPicWHAspectRatio);
                mMiddleShareBanner.setLayoutParams(layoutParams);
                mMiddleShareBanner.setVisibility(View.VISIBLE);
                mMiddleShareDivider.setVisibility(View.VISIBLE);
                mMiddleShareBanner.setOnClickListener(this);
            }
        } else if (mBannerPicType == 2) {
            if (mBannerPicWHAspectRatio > 0 && !TextUtils.isEmpty(mBannerPicPath)) {
                ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(mBannerPicPath));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build();
                mSmallShareBanner.setController(controller);
                final ViewGroup.LayoutParams layoutParams = mSmallShareBanner.getLayoutParams();
                // The small banner has a fixed height from the 30 value, and its width is derived
                // from the ratio. For example, a 90 px height and a ratio of 4.0 give a 360 px
                // width.
                layoutParams.height = UnitUtils.dip2px(mContext, 30F);
                layoutParams.width = (int) (layoutParams.height * mBannerPicWHAspectRatio);
                mSmallShareBanner.setLayoutParams(layoutParams);
                mSmallShareContainer.setVisibility(View.VISIBLE);
                // Showing the small banner hides the share-to title, so the small banner container
                // takes the title's place.
                mShareTo.setVisibility(View.GONE);
                mSmallShareBanner.setVisibility(View.VISIBLE);
                mSmallShareBanner.setOnClickListener(this);
            }
        }
    }

    /**
     * Animates the cancel button directly, then builds two rebound spring chains: one for the
     * share items and one for the visible tool items.
     */
    private void exectePopupAnim() {
        int defaultTranslationY = UnitUtils.dip2pix(mContext, 80);

        // The cancel button slides up from the 100 offset to its resting place while fading from
        // 0.3 to full opacity.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                UnitUtils.dip2pix(mContext, 100), 0);
        final AlphaAnimation alphaAnimatio = new AlphaAnimation(0.3f, 1.0f);
        final AnimationSet animationSet = new AnimationSet(false);
        // The set's duration of 250 ms applies to both child animations; the false argument lets
        // each child keep its own interpolator.
        animationSet.setDuration(250);
        animationSet.addAnimation(alphaAnimatio);
        animationSet.addAnimation(translateAnimation);
        btnCancel.setAnimation(animationSet);
        animationSet.startNow();

        // rebound takes the main tension and friction, then the attachment tension and friction;
        // both chains use 70 and 9 for each pair.
        SpringChain chainShare = SpringChain.create(70, 9,
                70, 9);

        int childCountShare = mShareContainer.getChildCount();
        for (int i = 0; i < childCountShare; i++) {
            // The cast means every child of the share container must be a TextView, otherwise a
            // ClassCastException is thrown. Unlike the tool row, hidden children are chained here
            // too.
            final TextView shareItem = (TextView) mShareContainer.getChildAt(i);
            chainShare.addSpring(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    shareItem.setTranslationY((float) spring.getCurrentValue());
                }
            });
        }

        // Every spring starts at the 80 offset, so all items begin below their final position
        // before the chain pulls them back to zero.
        List<Spring> shareSprings = chainShare.getAllSprings();
        for (int i = 0; i < shareSprings.size(); i++) {
            Spring s = shareSprings.get(i);
            s.setCurrentValue(defaultTranslationY);
        }

        // Only the first spring gets an end value of 0. Each later spring in the chain follows its
        // neighbour, which makes the items settle one after another.
        Spring shareControlSpring = chainShare.setControlSpringIndex(0).getControlSpring();
        shareControlSpring.setEndValue(0);

        SpringChain chain = SpringChain.create(70, 9,
                70, 9);

        int childCount = mMoreToolContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View shareItem = mMoreToolContainer.getChildAt(i);
            // Hidden tool items get no spring, so they do not hold up the cascade; this relies on
            // the strategy having already set visibility.
            if (shareItem.getVisibility() == View.VISIBLE) {
                chain.addSpring(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        shareItem.setTranslationY((float) spring.getCurrentValue());
                    }
                });
            }
        }

        List<Spring> springs = chain.getAllSprings();
        for (int i = 0; i < springs.size(); i++) {
            Spring s = springs.get(i);
            s.setCurrentValue(defaultTranslationY);
        }

        Spring controlSpring = chain.setControlSpringIndex(0).getControlSpring();
        controlSpring.setEndValue(0);
    }

    /**
     * Also hands the listener to the fans-group adapter when one exists, so taps on group items
     * reach the same listener.
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        mOnShareClickListener = listener;
        if (fansGroupAdapter != null) {
            fansGroupAdapter.setOnShareFansClickListener(mOnShareClickListener);
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch below checks the listener before calling it, and dismiss runs after the
        // branch for every id, including ids that match no branch.
        int id = view.getId();
        if (id == R.id.share_weixin) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onWeixinClick();
            }
        } else if (id == R.id.share_timeline) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onTimeLineClick();
            }
        } else if (id == R.id.share_qq) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onQQClick();
            }
        } else if (id == R.id.share_qzone) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onQZone();
            }
        } else if (id == R.id.share_weibo) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onWeiboClick();
            }
        } else if (id == R.id.share_hi) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onBaiduHiClick();
            }
        } else if (id == R.id.share_cancel) {
            // cancel only dismisses the dialog
        } else if (id == R.id.share_copy) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onCopyClick();
            }
        } else if (id == R.id.share_more) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onMoreClick();
            }
        } else if (id == R.id.share_unlike) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onUnlikeClick();
            }
        } else if (id == R.id.share_feedback) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onFeedbackClick();
            }
        } else if (id == R.id.share_delete) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onDeleteClick();
            }
        } else if (id == R.id.share_save) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onSaveClick();
            }
        } else if (id == R.id.order_tone) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onOrderTone();
            }
        } else if (id == R.id.hepai_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onHePaiClick();
            }
        } else if (id == R.id.genpai_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onGenPaiClick();
            }
        } else if (id == R.id.stealshow_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onStealShowClick();
            }
        } else if (id == R.id.add_good) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onAddGood();
            }
        } else if (id == R.id.remove_good) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onRemoveGood();
            }
        } else if (id == R.id.add_game) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onAddGame();
            }
        } else if (id == R.id.big_share_banner) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onBannerClick();
            }
        } else if (id == R.id.middle_share_banner) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onBannerClick();
            }
        } else if (id == R.id.small_share_banner) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onBannerClick();
            }
        } else if (id == R.id.share_spread) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onSpreadClick();
            }
        } else if (id == R.id.topping_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onToppingClick();
            }
        } else if (id == R.id.cancel_topping_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onCancelToppingClick();
            }
        } else if (id == R.id.share_comment_set) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onCommentClick();
            }
        } else if (id == R.id.karaoke_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onKaraokeClick();
            }
        } else if (id == R.id.service_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onServiceClick();
            }
        } else if (id == R.id.remove_service_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onRemoveServiceClick();
            }
        } else if (id == R.id.award_layout) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onAwardClick();
                // The badge is cleared and the preference written only when a listener exists, and
                // only on the first such tap, while the stored flag is still true.
                if (getIsDisplayAwardNew()) {
                    isDisplayAwardNew(false);
                    saveDisplayAwardNew();
                }
            }
        }
        // Closes the dialog after any tap, so every listener callback runs while the dialog is
        // still showing.
        dismiss();
    }
}
