/*
 * Shows a user's profile card in the audio room: avatar, name, gender icon, level badges,
 * signature, up to four record stats, and a bottom row of friend and room-management views. The
 * card starts in a loading state. The host then calls setData with a loaded entity or showError on
 * failure, and each switches which of the loading, error and content layouts is visible. Clicks go
 * through onClick either to the host's OnListener (dismiss, report) or, for the profile area, to
 * the user's scheme command. Call setOnListener before setData, because setData hands the current
 * listener to the bottom views it creates.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.entity.PersonCardEntity;
import com.baidu.yiju.app.feature.audioroom.entity.PersonRecordEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import common.ui.widget.ErrorView;

public class PersonCardView extends FrameLayout implements View.OnClickListener {

    private View mRootView;
    private SimpleDraweeView mAvatar;
    private TextView mName;
    private ImageView mGender;
    public LinearLayout mLLPic;
    public SimpleDraweeView mLevelPic;
    public SimpleDraweeView mUpgradePic;
    public SimpleDraweeView mUpgradePicNew;
    private TextView mDescription;
    private TextView mReport;
    private Button mAddFriend;
    private Button mSend;

    public View mContentLayout;
    public View mBackgroundLayout;
    public LinearLayout mBottomContainer;
    private LinearLayout mRecordLayout;
    private TextView mWinRate;
    private TextView mTitleWinRate;
    private TextView mTotalBattle;
    private TextView mTitleTotalBattle;
    private TextView mWinMatch;
    private TextView mTitleWinMatch;
    private TextView mFailedMatch;
    private TextView mTitleFailedMatch;

    /**
     * Host callbacks. This is null until setOnListener is called, and every use below checks for
     * null first.
     */
    private OnListener mOnListener;

    /**
     * Stored by setData so onClick can read the scheme command later. It is null until the first
     * setData that passes the null checks.
     */
    private PersonCardEntity mPersonCardEntity;
    private boolean mIsSelf;
    private View mLoadingView;
    private ErrorView mErrorView;

    public PersonCardView(Context context) {
        super(context);
        init();
    }

    public PersonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout to this FrameLayout, so mRootView
        // is this view itself and the lookups below search the inflated children.
        mRootView = inflate(getContext(), R.layout.view_person_card, this);
        mAvatar = mRootView.findViewById(R.id.player_avatar);
        mName = mRootView.findViewById(R.id.player_name);
        mGender = mRootView.findViewById(R.id.player_gender);
        mLLPic = mRootView.findViewById(R.id.ll_pic);
        mLevelPic = mRootView.findViewById(R.id.level_pic);
        mUpgradePic = (SimpleDraweeView) mRootView.findViewById(R.id.upgrade_pic);
        mUpgradePicNew = (SimpleDraweeView) mRootView.findViewById(R.id.upgrade_pic_new);
        mDescription = (TextView) mRootView.findViewById(R.id.tv_description);
        mBottomContainer = (LinearLayout) mRootView.findViewById(R.id.bottom_layout);
        mBackgroundLayout = (View) mRootView.findViewById(R.id.background_layout);
        mContentLayout = (View) mRootView.findViewById(R.id.person_card_content_layout);
        mReport = (TextView) mRootView.findViewById(R.id.text_report);

        mLoadingView = mRootView.findViewById(R.id.person_card_loading_view);
        mErrorView = mRootView.findViewById(R.id.person_card_error_view);
        mWinRate = mRootView.findViewById(R.id.win_rate);
        mRecordLayout = mRootView.findViewById(R.id.rv_record);
        mTitleWinRate = mRootView.findViewById(R.id.title_win_rate);
        mTotalBattle = mRootView.findViewById(R.id.total_battle);
        mTitleTotalBattle = mRootView.findViewById(R.id.title_total_battle);
        mWinMatch = mRootView.findViewById(R.id.win_battle);
        mTitleWinMatch = mRootView.findViewById(R.id.title_win_battle);
        mFailedMatch = mRootView.findViewById(R.id.lose_battle);
        mTitleFailedMatch = mRootView.findViewById(R.id.title_lose_battle);

        // Only these eight views use this class as their click listener, and onClick dispatches on
        // their ids.
        mBackgroundLayout.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mName.setOnClickListener(this);
        mGender.setOnClickListener(this);
        mLevelPic.setOnClickListener(this);
        mUpgradePic.setOnClickListener(this);
        mDescription.setOnClickListener(this);

        // Initial state: loading is visible and content is INVISIBLE (it still takes its layout
        // space, unlike GONE) until setData or showError runs.
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.INVISIBLE);
        // The error view's refresh action goes to the host as onErrorViewClick. Nothing happens if
        // no listener is set yet.
        mErrorView.setActionCallback(new IErrorView.IActionCallback() {
            @Override
            public void onRefreshClicked(View view) {
                if (mOnListener != null) {
                    mOnListener.onErrorViewClick();
                }

            }
        });
    }

    public void setData(PersonCardEntity personCardEntity) {
        // A null entity or a null user leaves the card in its current state, loading or error.
        if (personCardEntity == null || personCardEntity.baseUserEntity == null) {
            return;
        }
        mPersonCardEntity = personCardEntity;
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        mAvatar.setImageURI(personCardEntity.baseUserEntity.headImg);
        mName.setText(personCardEntity.baseUserEntity.nickName);
        // The report link is hidden when the card shows the current user.
        mReport.setVisibility(personCardEntity.baseUserEntity.isSelf ? GONE : VISIBLE);
        // A value of 0 means no icon. Gender 0 maps to the female icon, 1 to the male icon, and
        // any other value hides the gender view.
        int genderResID = 0;
        if (personCardEntity.baseUserEntity.gender == 0) {
            genderResID = R.drawable.icon_index_female;
        } else if (personCardEntity.baseUserEntity.gender == 1) {
            genderResID = R.drawable.icon_index_male;
        }

        if (genderResID != 0) {
            mGender.setImageResource(genderResID);
        } else {
            mGender.setVisibility(View.GONE);
        }
        // In room mode 2 the badge row shows both the rank and platform level icons. In any other
        // mode the row is hidden and only the platform level appears, in the separate
        // mUpgradePicNew view.
        if (RoomEntity.Companion.get().getRoomMode() == 2) {
            mLLPic.setVisibility(VISIBLE);
            setIcon(mLevelPic, personCardEntity.baseUserEntity.rankLevelPic);
            setIcon(mUpgradePic, personCardEntity.baseUserEntity.platformLevelPic);
            mUpgradePicNew.setVisibility(GONE);
        } else {
            mLLPic.setVisibility(GONE);
            setIcon(mUpgradePicNew, personCardEntity.baseUserEntity.platformLevelPic);
            mUpgradePicNew.setVisibility(VISIBLE);
        }
        mDescription.setText(personCardEntity.baseUserEntity.sign);
        setItems(personCardEntity);
        // Each call appends a new ChatFriendView and RoomManageView to the bottom container,
        // passing the listener that is set at that moment.
        ChatFriendView chatFriendView = new ChatFriendView(getContext(), personCardEntity);
        chatFriendView.setListener(mOnListener);
        mBottomContainer.addView(chatFriendView);
        RoomManageView roomManageView = new RoomManageView(getContext(), personCardEntity);
        roomManageView.setListener(mOnListener);
        mBottomContainer.addView(roomManageView);

    }

    /**
     * Maps the record list by position onto four fixed stat slots: index 0 is win rate, 1 total
     * battles, 2 wins and 3 losses. Entries past index 3 are ignored, and a null entry stops the
     * filling, so later slots keep whatever text they had. Example: a two-item list fills win rate
     * and total battles only.
     */
    private void setItems(PersonCardEntity personCardEntity) {
        if (personCardEntity.personRecordList.size() == 0) {
            mRecordLayout.setVisibility(GONE);
        } else {
            mRecordLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < personCardEntity.personRecordList.size(); i++) {
                PersonRecordEntity personItem = personCardEntity.personRecordList.get(i);
                if (personItem == null) {
                    break;
                }
                switch (i) {
                    case 0:
                        mWinRate.setText(personItem.value);
                        mTitleWinRate.setText(personItem.label);
                        break;
                    case 1:
                        mTotalBattle.setText(personItem.value);
                        mTitleTotalBattle.setText(personItem.label);
                        break;
                    case 2:
                        mWinMatch.setText(personItem.value);
                        mTitleWinMatch.setText(personItem.label);
                        break;
                    case 3:
                        mFailedMatch.setText(personItem.value);
                        mTitleFailedMatch.setText(personItem.label);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Loads iconUrl into the view through a Fresco controller that auto-plays animated images. A
     * null or empty URL hides the view instead.
     */
    private void setIcon(final SimpleDraweeView view, final String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                    Animatable animatable) {
                            // A null ImageInfo leaves the layout width unchanged.
                            if (imageInfo == null) {
                                return;
                            }
                            // size the view to the loaded image's width
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Only the width follows the image. The height stays as the layout
                            // defines it.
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
                    })
                    .setUri(iconUrl)
                    .build();
            view.setController(controller);
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Switches to the error state. Content becomes INVISIBLE rather than GONE, so the card keeps
     * its space.
     */
    public void showError() {
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.INVISIBLE);
    }

    public void setOnListener(OnListener listener) {
        mOnListener = listener;
    }

    /**
     * A background tap dismisses the card and the report text asks the host to open the report
     * dialog. Any profile-area view opens the user's uCenterCmd scheme, if setData has stored one.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.background_layout) {
            if (mOnListener != null) {
                mOnListener.onDismiss();
            }
        } else if (view.getId() == R.id.text_report) {
            if (mOnListener != null) {
                mOnListener.onOpenReportDialog();
            }
        } else if (view.getId() == R.id.player_avatar
                || view.getId() == R.id.player_name
                || view.getId() == R.id.player_gender
                || view.getId() == R.id.level_pic
                || view.getId() == R.id.upgrade_pic
                || view.getId() == R.id.tv_description

        ) {
            // There is no navigation before a successful setData or when the command is empty.
            if (mPersonCardEntity != null && mPersonCardEntity.baseUserEntity != null &&
                    !TextUtils.isEmpty(mPersonCardEntity.baseUserEntity.uCenterCmd)) {
                new SchemeBuilder(mPersonCardEntity.baseUserEntity.uCenterCmd).go(getContext());
            }
        }
    }

    /**
     * Callbacks the host implements. setData also passes the same instance to the bottom
     * ChatFriendView and RoomManageView.
     */
    public interface OnListener {
        void onDismiss();

        void onErrorViewClick();

        void onOpenReportDialog();
    }
}
