/*
 * Receives one no-argument callback per action in the share dialog, from the share targets to
 * copy, save, delete, feedback and the other tiles; FansGroupAdapter calls onFansMoreClick from
 * its more tile and then drops its reference.
 */
package common.share;

public interface OnShareClickListener {
    void onTimeLineClick();

    void onWeixinClick();

    void onWeiboClick();

    void onQQClick();

    void onQZone();

    void onBaiduHiClick();

    void onCopyClick();

    void onSaveClick();

    void onUnlikeClick();

    void onFeedbackClick();

    void onDeleteClick();

    void onOrderTone();

    void onHePaiClick();

    void onGenPaiClick();

    void onStealShowClick();

    void onServiceClick();

    void onRemoveServiceClick();

    void onSpreadClick();

    void onBannerClick();

    void onMoreClick();

    void onCancelToppingClick();

    void onToppingClick();

    void onAddGood();

    void onRemoveGood();

    void onAwardClick();

    void onAddGame();

    void onFansMoreClick();

    void onKaraokeClick();

    void onCommentClick();
}
