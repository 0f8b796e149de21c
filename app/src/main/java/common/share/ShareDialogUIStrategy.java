/*
 * Picks which action views of the share dialog are visible: each strategy's show looks up views by
 * the id constants under the dialog view passed in and sets them VISIBLE or GONE. Strategies touch
 * different subsets, and any view a strategy does not set keeps the visibility it had from the
 * layout or earlier calls. The fixed strategies hard-code their choices, SelfStrategy takes two
 * flags, and CustomStrategy takes a flag or code per view.
 */
package common.share;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.minivideo.framework.R;

public abstract class ShareDialogUIStrategy {
    /**
     * Implementations only change visibility; the passed view must contain every id the strategy
     * looks up, since each findViewById result is used without a null check.
     */
    public abstract void show(ViewGroup dialog_view);

    /**
     * Shared by all strategies; RES_ID_GENPAI_LAYOUT, RES_ID_STEALSHOW_LAYOUT, the two service
     * layouts, RES_ID_SPREAD, the topping ids, RES_ID_KARAOKE_LAYOUT, RES_ID_AWARD_NEW and
     * ADD_GAME are set only by CustomStrategy.
     */
    public static final int RES_ID_FEEDBACK = R.id.share_feedback;
    public static final int RES_ID_DELETE = R.id.share_delete;
    public static final int RES_ID_DISLIKE = R.id.share_unlike;
    public static final int RES_ID_SAVE = R.id.share_save;
    public static final int RES_ID_SETTONE = R.id.order_tone;
    public static final int RES_ID_HEPAI_LAYOUT = R.id.hepai_layout;
    public static final int RES_ID_GENPAI_LAYOUT = R.id.genpai_layout;
    public static final int RES_ID_STEALSHOW_LAYOUT = R.id.stealshow_layout;
    public static final int RES_ID_SERVICE_LAYOUT = R.id.service_layout;
    public static final int RES_ID_REMOVE_SERVICE_LAYOUT = R.id.remove_service_layout;
    public static final int ADD_GOOD = R.id.add_good;
    public static final int REMOVE_GOOD = R.id.remove_good;
    public static final int ADD_GAME = R.id.add_game;
    public static final int RES_ID_SPREAD = R.id.share_spread;
    public static final int RES_ID_TOPPING = R.id.topping_layout;
    public static final int RES_ID_CANCEL_TOPPING = R.id.cancel_topping_layout;
    public static final int RES_ID_COMMENT_SETTING = R.id.share_comment_set;
    public static final int RES_ID_KARAOKE_LAYOUT = R.id.karaoke_layout;
    public static final int RES_ID_AWARD_NEW = R.id.award_layout_new;

    /**
     * 隐藏删除、反馈、不喜欢、保存视频和评论设置
     */
    public static class DefaultStrategy extends ShareDialogUIStrategy {
        /**
         * Only hides views; every view other than these five keeps its current state.
         */
        @Override
        public void show(ViewGroup dialog_view) {
            dialog_view.findViewById(RES_ID_DELETE).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_FEEDBACK).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_DISLIKE).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_SAVE).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_COMMENT_SETTING).setVisibility(View.GONE);
        }
    }

    /**
     * 删除
     */
    public static class DelStrategy extends ShareDialogUIStrategy {

        /**
         * Touches just three views; save, comment setting and the rest keep their current
         * visibility.
         */
        @Override
        public void show(ViewGroup dialog_view) {
            dialog_view.findViewById(RES_ID_DELETE).setVisibility(View.VISIBLE);
            dialog_view.findViewById(RES_ID_FEEDBACK).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_DISLIKE).setVisibility(View.GONE);
        }
    }

    /**
     * 反馈
     */
    public static class FeedbackStrategy extends ShareDialogUIStrategy {

        /**
         * Same three views as DelStrategy, with feedback as the only one shown.
         */
        @Override
        public void show(ViewGroup dialog_view) {
            dialog_view.findViewById(RES_ID_DELETE).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_FEEDBACK).setVisibility(View.VISIBLE);
            dialog_view.findViewById(RES_ID_DISLIKE).setVisibility(View.GONE);
        }
    }

    /**
     * 反馈，不喜欢
     */
    public static class FeedbackDislikeStrategy extends ShareDialogUIStrategy {

        /**
         * Feedback and dislike shown, delete hidden; other views untouched.
         */
        @Override
        public void show(ViewGroup dialog_view) {
            dialog_view.findViewById(RES_ID_DELETE).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_FEEDBACK).setVisibility(View.VISIBLE);
            dialog_view.findViewById(RES_ID_DISLIKE).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除，不喜欢
     */
    public static class DelDislikeStrategy extends ShareDialogUIStrategy {

        /**
         * Delete and dislike shown, feedback hidden; other views untouched.
         */
        @Override
        public void show(ViewGroup dialog_view) {
            dialog_view.findViewById(RES_ID_DELETE).setVisibility(View.VISIBLE);
            dialog_view.findViewById(RES_ID_FEEDBACK).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_DISLIKE).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自己的视频：删除、保存视频、合拍，有权限时再显示点赞或取消点赞
     */
    public static class SelfStrategy extends ShareDialogUIStrategy {

        /**
         * Gates both like buttons; when false neither is touched.
         */
        boolean hasRightToOp;
        boolean hasGood;

        public SelfStrategy(boolean hasRightToOp, boolean hasGood) {
            this.hasGood = hasGood;
            this.hasRightToOp = hasRightToOp;
        }

        @Override
        public void show(ViewGroup dialog_view) {
            // Like buttons are only ever made visible here, never hidden, so without the right
            // they keep their layout visibility; with it, hasGood true shows REMOVE_GOOD and false
            // shows ADD_GOOD.
            if (this.hasRightToOp == true) {
                if (this.hasGood == true)
                    dialog_view.findViewById(REMOVE_GOOD).setVisibility(View.VISIBLE);
                else
                    dialog_view.findViewById(ADD_GOOD).setVisibility(View.VISIBLE);
            }
            // Comment setting, the GENPAI layout and the other CustomStrategy-only views are not
            // set here.
            dialog_view.findViewById(RES_ID_DELETE).setVisibility(View.VISIBLE);
            dialog_view.findViewById(RES_ID_FEEDBACK).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_DISLIKE).setVisibility(View.GONE);
            // Save is shown here, while CustomStrategy always hides it.
            dialog_view.findViewById(RES_ID_SAVE).setVisibility(View.VISIBLE);
            dialog_view.findViewById(RES_ID_SETTONE).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_HEPAI_LAYOUT).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每一项都可单独配置，未设置的开关默认为false或0，构造时参数须严格按顺序对应
     */
    public static class CustomStrategy extends ShareDialogUIStrategy {

        private boolean mIsShowDelete;//删除
        private boolean mIsShowFeedback;//优化建议
        private boolean mIsShowDislike;//不喜欢
        private boolean mIsShowSave;//保存视频
        private boolean mIsShowTone;//设为铃声
        private boolean mIsShowStep;//合拍
        private boolean mIsShowFollow;//跟拍
        private boolean mIsShowStealShow;//偷秀
        private int mGoodBtn = 0;//1：显示取消点赞  2：显示点赞
        /**
         * Only its sign matters in show: any positive value shows ADD_GAME.
         */
        private int mGameBtn = 0;//游戏链接
        private boolean isShowSpread;//推广显示控制
        private int mIsShowToppingShow;//0：不显示  1：显示置顶  2：显示取消置顶
        private boolean mIsShowComment;//是否显示设置与编辑评论
        private boolean isShowAward;//是否显示赞赏
        /**
         * Together with mIsShowRemoveService and mIsShowKaraoke, set only by the 17-parameter
         * constructor; otherwise false, which hides their views.
         */
        private boolean mIsShowService;//客服入口
        private boolean mIsShowRemoveService;//移除客服入口
        private boolean mIsShowKaraoke;//点歌

        /**
         * Leaves mGoodBtn, mGameBtn and mIsShowToppingShow at 0 and karaoke, service and
         * remove-service false, so show hides every view those control.
         */
        public CustomStrategy(boolean delete, boolean feedback, boolean dislike, boolean save,
                              boolean tone, boolean step, boolean follow, boolean stealshow, boolean mIsShowSpread, boolean isShowComment
                , boolean mIsShowAward) {
            mIsShowDelete = delete;
            mIsShowFeedback = feedback;
            mIsShowDislike = dislike;
            mIsShowSave = save;
            mIsShowTone = tone;
            mIsShowStep = step;
            mIsShowFollow = follow;
            mIsShowStealShow = stealshow;
            isShowSpread = mIsShowSpread;
            mIsShowComment = isShowComment;
            isShowAward = mIsShowAward;
        }

        public CustomStrategy(boolean delete, boolean feedback, boolean dislike, boolean save,
                              boolean tone, boolean step, boolean follow, boolean stealshow, int isGood, int gameBtnType
                , boolean isshowspead, int isshowTopping, boolean isShowComment, boolean mIsShowAward) {
            // The spread flag sits after the two ints in this signature but is passed in its own
            // place in the shorter form; karaoke and the service flags stay false.
            this(delete, feedback, dislike, save, tone, step, follow, stealshow, isshowspead, isShowComment, mIsShowAward);
            mGoodBtn = isGood;
            mGameBtn = gameBtnType;
            mIsShowToppingShow = isshowTopping;
        }

        public CustomStrategy(boolean delete, boolean feedback, boolean dislike, boolean save,
                              boolean tone, boolean step, boolean follow, boolean stealshow, int isGood, int gameBtnType
                , boolean isshowspead, int isshowTopping, boolean isShowComment, boolean mIsShowKaraoke, boolean mIsShowService, boolean mIsShowRemoveService, boolean mIsShowAward) {
            // Same as the 14-parameter form, with the karaoke, service and remove-service flags
            // inserted before the award flag, which stays last.
            this(delete, feedback, dislike, save, tone, step, follow, stealshow, isshowspead, isShowComment, mIsShowAward);
            mGoodBtn = isGood;
            mGameBtn = gameBtnType;
            mIsShowToppingShow = isshowTopping;
            this.mIsShowKaraoke = mIsShowKaraoke;
            this.mIsShowService = mIsShowService;
            this.mIsShowRemoveService = mIsShowRemoveService;
        }

        @Override
        public void show(ViewGroup dialog_view) {
            // Each boolean-driven view gets an explicit VISIBLE or GONE, so its result does not
            // depend on earlier state, unlike the topping and like switches below.
            dialog_view.findViewById(RES_ID_SPREAD).setVisibility(
                    isShowSpread ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_DELETE).setVisibility(
                    mIsShowDelete ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_FEEDBACK).setVisibility(
                    mIsShowFeedback ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_DISLIKE).setVisibility(
                    mIsShowDislike ? View.VISIBLE : View.GONE);
            // 保存视频入口在此策略中始终隐藏
            dialog_view.findViewById(RES_ID_SAVE).setVisibility(View.GONE);
            dialog_view.findViewById(RES_ID_SETTONE).setVisibility(
                    mIsShowTone ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_HEPAI_LAYOUT).setVisibility(
                    mIsShowStep ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_GENPAI_LAYOUT).setVisibility(
                    mIsShowFollow ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_SERVICE_LAYOUT).setVisibility(
                    mIsShowService ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_REMOVE_SERVICE_LAYOUT).setVisibility(
                    mIsShowRemoveService ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_STEALSHOW_LAYOUT).setVisibility(
                    mIsShowStealShow ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_COMMENT_SETTING).setVisibility(
                    mIsShowComment ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_KARAOKE_LAYOUT).setVisibility(
                    mIsShowKaraoke ? View.VISIBLE : View.GONE);
            dialog_view.findViewById(RES_ID_AWARD_NEW).setVisibility(
                    isShowAward ? View.VISIBLE : View.GONE);
            // Cases 1 and 2 only show one view and leave the other unchanged; any other value
            // hides both. Example: 2 shows RES_ID_CANCEL_TOPPING while RES_ID_TOPPING keeps
            // whatever visibility it had, and 3 or -1 hides both.
            switch (mIsShowToppingShow) {
                case 1: {
                    dialog_view.findViewById(RES_ID_TOPPING).setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    dialog_view.findViewById(RES_ID_CANCEL_TOPPING).setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    dialog_view.findViewById(RES_ID_TOPPING).setVisibility(View.GONE);
                    dialog_view.findViewById(RES_ID_CANCEL_TOPPING).setVisibility(View.GONE);
                    break;
            }
            // Same pattern: 1 shows REMOVE_GOOD, 2 shows ADD_GOOD, neither hides the other, and
            // any other value, such as the default 0, hides both.
            switch (mGoodBtn) {
                case 1: {
                    dialog_view.findViewById(REMOVE_GOOD).setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    dialog_view.findViewById(ADD_GOOD).setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    dialog_view.findViewById(REMOVE_GOOD).setVisibility(View.GONE);
                    dialog_view.findViewById(ADD_GOOD).setVisibility(View.GONE);
            }
            // Example: mGameBtn 3 shows ADD_GAME; 0 or -1 hides it.
            dialog_view.findViewById(ADD_GAME).setVisibility((mGameBtn <= 0) ? View.GONE : View.VISIBLE);
        }
    }
}
