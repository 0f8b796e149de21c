package common.share.social.share.shotshare;

/**
 * Function:选中文字状态
 *
 */
public interface OnStrikerListener {
    /**
     * 文字比划状态接口
     */
    public void onChanged(String action);
}
