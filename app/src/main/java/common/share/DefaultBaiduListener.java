/*
 * Wraps an optional IBaiduListener so each share outcome is forwarded to it, written as a result
 * code onto the attached ShareContent, and then reported to the SocialShareStatisticsManager
 * singleton. The content can be attached after construction through updateShareContentRef, and
 * statistics use whatever content is attached when the callback fires.
 */
package common.share;

import common.share.social.share.ShareContent;
import common.share.social.share.handler.SocialShareStatisticsManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultBaiduListener implements IBaiduListener {

    protected IBaiduListener mListener = null;
    /**
     * Null with the first two constructors until updateShareContentRef is called; null content
     * gets no result code but is still handed to the statistics call.
     */
    protected ShareContent mShareContent;

    public DefaultBaiduListener() {
        mListener = null;
    }

    public DefaultBaiduListener(IBaiduListener listener){
        mListener = listener;
    }

    public DefaultBaiduListener(IBaiduListener listener, ShareContent shareContent) {
        mListener = listener;
        mShareContent = shareContent;
    }

    /**
     * Unlike the other callbacks, this one writes no result code and reports statistics only when
     * a listener is wrapped.
     */
    public void onComplete() {
        if (null != mListener) {
            mListener.onComplete();
            doStatistics();
        }
    }

    /**
     * The code is written first, so the content already holds "1" when the wrapped listener and
     * the statistics call run; the cancel and error callbacks follow the same order with "2" and
     * "0".
     */
    public void onComplete(JSONObject value) {
        if (null != mShareContent) {
            mShareContent.setShareResult("1");
        }
        if(null != mListener){
            mListener.onComplete(value);
        }

        doStatistics();
    }

    public void onComplete(JSONArray result) {
        if (null != mShareContent) {
            mShareContent.setShareResult("1");
        }
        if(null != mListener){
            mListener.onComplete(result);
        }

        doStatistics();
    }

    public void onCancel() {
        if (null != mShareContent) {
            mShareContent.setShareResult("2");
        }
        if(null != mListener){
            mListener.onCancel();
        }

        doStatistics();
    }

    public void onError(BaiduException e) {
        if (null != mShareContent) {
            mShareContent.setShareResult("0");
        }
        if(null != mListener){
            mListener.onError(e);
        }

        doStatistics();
    }

    public void updateShareContentRef(ShareContent shareContent) {
        mShareContent = shareContent;
    }

    public ShareContent getShareContentInstance() {
        return mShareContent;
    }

    private void doStatistics() {
        SocialShareStatisticsManager statisticsManager = SocialShareStatisticsManager.getInstance();
        if (null != statisticsManager)
            statisticsManager.doContentStatistics(mShareContent);
    }

}
