/*
 * Hooks for the share UI: a click on an item with the chosen media type and index, a banner click
 * carrying a JSON string, and cancellation of the given content.
 */
package common.share;

import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShare;

public interface IShareUIListener {
    /**
     * UI被点击的响应函数
     *
     * @return 如果返回true，则SocialShare不会再继续处理分享事件。
     */
    boolean onItemClicked(
            SocialShare typedSocialShare, ShareContent shareContent, MediaType mediaType, IBaiduListener listener, int index);

    void onClickBanner(String json);

    void onCancel(ShareContent content);
}
