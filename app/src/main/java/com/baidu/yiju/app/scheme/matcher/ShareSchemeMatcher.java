/*
 * Turns a utils/share scheme into a share action. Each channel's text, link and icon come from
 * scheme extras; per-platform extras are JSON strings parsed into separate ShareEntity.ShareInfo
 * blocks. process fills the ShareEntity and builds a ShareManager with dismiss and completion
 * callbacks. startShareByChannel then either shares straight to one platform, opens the "more"
 * sheet, or posts a share panel onto the activity's root view. Results reach the page through
 * handleJsCallback under three callback names: click, success and dismiss. mShareChannel is shared
 * between process and the later callbacks.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.external.share.ShareManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.share.ShareFriendDataManager;

import common.share.ShareEntity;
import common.share.social.core.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

@Schemer(host = "utils", path = "/share")
public class ShareSchemeMatcher extends AbstractSchemeMatcher {

    /**
     * Holds the raw channel extra, which defaults to "0". The panel click listener later
     * overwrites it with the clicked icon type, so the success callback reports the channel the
     * user actually picked.
     */
    private String mShareChannel;

    /**
     * These names are passed as the last argument to handleJsCallback, one for each kind of event
     * the page can receive.
     */
    private static final String JSCALLBACK_NAME_SHARE_CLICK = "onclick";
    private static final String JSCALLBACK_NAME_SHARE_SUCCESS = "onsuccess";
    private static final String JSCALLBACK_NAME_SHARE_DISMISS = "ondismiss";

    @Override
    public boolean process(Context context, SchemeBuilder schemeBuilder) {
        Activity activity;
        View rootView = null;
        if (context == null || schemeBuilder == null) {
            return false;
        }
        try {
            // rootView stays null when context is not an Activity, or when the content view has no
            // child. In that case a default channel cannot show the panel.
            if (context instanceof Activity) {
                activity = (Activity) context;
                rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            }

            String title = schemeBuilder.getExtraValue("title", "");
            String content = schemeBuilder.getExtraValue("content", "");
            String icon = schemeBuilder.getExtraValue("icon", "");
            String link = schemeBuilder.getExtraValue("link", "");
            String type = schemeBuilder.getExtraValue("type", "0");
            String wbTitle = schemeBuilder.getExtraValue("wbtitle", "");
            String wbContent = schemeBuilder.getExtraValue("wbcontent", "");
            String weixinFriend = schemeBuilder.getExtraValue("weixin_friend", "");
            String weixin = schemeBuilder.getExtraValue("weixin", "");
            String qqFriend = schemeBuilder.getExtraValue("qq_friend", "");
            String qqZone = schemeBuilder.getExtraValue("qq_zone", "");
            String weibo = schemeBuilder.getExtraValue("weibo", "");
            String command = schemeBuilder.getExtraValue("command", "");//百度码
            String tokenType = schemeBuilder.getExtraValue("tokenType", "0");

            // Only the exact value "1" turns the in-app friends section on. Any other value,
            // including a missing extra, leaves it off.
            boolean isShowFrineds = TextUtils.equals("1", schemeBuilder.getExtraValue("show_friends", "0"));
            String joinCmd = schemeBuilder.getExtraValue("join_cmd", "");//进入游戏的command
            String gameId = schemeBuilder.getExtraValue("game_id", "");//游戏id
            mShareChannel = schemeBuilder.getExtraValue("channel", "0");//直达某一渠道

            ShareEntity shareEntity = new ShareEntity();
            // Each per-platform JSON block has its own try. Malformed JSON for one platform leaves
            // only that platform's ShareInfo unset, and the rest are still filled.
            try {
                shareEntity.imgDownUrl = icon;
                shareEntity.mLinkUrl = link;
                shareEntity.title = title;
                shareEntity.mSummary = content;
                shareEntity.type = type;
                // A non-numeric tokenType throws NumberFormatException, not JSONException. It
                // escapes to the outer catch, so process returns false and no JS callback is sent.
                shareEntity.tokenType = Integer.parseInt(tokenType);

                if (!TextUtils.isEmpty(command)) {
                    shareEntity.setmBaiduCodeShareInfo(command);
                }

                if (isShowFrineds) {
                    shareEntity.mInternalShareInfo = new ShareEntity.InternalShareInfo();
                    shareEntity.mInternalShareInfo.title = title;
                    shareEntity.mInternalShareInfo.subtitle = content;
                    shareEntity.mInternalShareInfo.icon = icon;
                    shareEntity.mInternalShareInfo.joinCmd = joinCmd;
                    shareEntity.mInternalShareInfo.gameId = gameId;
                }

                // The weixin_friend extra fills weiXinShareInfo. The plain weixin extra below
                // fills timeLineShareInfo.
                if (!TextUtils.isEmpty(weixinFriend)) {
                    JSONObject weixinFriendJson = new JSONObject(weixinFriend);
                    shareEntity.weiXinShareInfo = new ShareEntity.ShareInfo();
                    shareEntity.weiXinShareInfo.title = weixinFriendJson.optString("title");
                    shareEntity.weiXinShareInfo.content = weixinFriendJson.optString("content");
                    shareEntity.weiXinShareInfo.link = weixinFriendJson.optString("link");
                    shareEntity.weiXinShareInfo.icon = weixinFriendJson.optString("icon");
                    // Each ShareInfo field uses optString, so missing keys become empty strings,
                    // and the type defaults to "0".
                    shareEntity.weiXinShareInfo.shareType = weixinFriendJson.optString("type", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {

                if (!TextUtils.isEmpty(weixin)) {
                    JSONObject weiXinJson = new JSONObject(weixin);
                    shareEntity.timeLineShareInfo = new ShareEntity.ShareInfo();
                    shareEntity.timeLineShareInfo.title = weiXinJson.optString("title");
                    shareEntity.timeLineShareInfo.content = weiXinJson.optString("content");
                    shareEntity.timeLineShareInfo.link = weiXinJson.optString("link");
                    shareEntity.timeLineShareInfo.icon = weiXinJson.optString("icon");
                    shareEntity.timeLineShareInfo.shareType = weiXinJson.optString("type", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {

                if (!TextUtils.isEmpty(qqFriend)) {
                    JSONObject qqFriendJson = new JSONObject(qqFriend);
                    shareEntity.qqShareInfo = new ShareEntity.ShareInfo();
                    shareEntity.qqShareInfo.title = qqFriendJson.optString("title");
                    shareEntity.qqShareInfo.content = qqFriendJson.optString("content");
                    shareEntity.qqShareInfo.link = qqFriendJson.optString("link");
                    shareEntity.qqShareInfo.icon = qqFriendJson.optString("icon");
                    shareEntity.qqShareInfo.shareType = qqFriendJson.optString("type", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(qqZone)) {
                    JSONObject qqZoneJson = new JSONObject(qqZone);
                    shareEntity.qZoneShareInfo = new ShareEntity.ShareInfo();
                    shareEntity.qZoneShareInfo.title = qqZoneJson.optString("title");
                    shareEntity.qZoneShareInfo.content = qqZoneJson.optString("content");
                    shareEntity.qZoneShareInfo.link = qqZoneJson.optString("link");
                    shareEntity.qZoneShareInfo.icon = qqZoneJson.optString("icon");
                    shareEntity.qZoneShareInfo.shareType = qqZoneJson.optString("type", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(weibo)) {
                    JSONObject weiboJson = new JSONObject(weibo);

                    // 有些分享需要微博单独的 title 和 content
                    if (TextUtils.isEmpty(wbTitle) || TextUtils.isEmpty(wbContent)) {
                        // 分享用原始 title 和 content
                        shareEntity.weiBoShareInfo = new ShareEntity.ShareInfo();
                        shareEntity.weiBoShareInfo.title = weiboJson.optString("title");
                        shareEntity.weiBoShareInfo.content = weiboJson.optString("content");
                        shareEntity.weiBoShareInfo.link = weiboJson.optString("link");
                        shareEntity.weiBoShareInfo.icon = weiboJson.optString("icon");
                        shareEntity.weiBoShareInfo.shareType = weiboJson.optString("type", "0");
                    } else {
                        // 分享用单独的 title 和 content
                        shareEntity.weiBoShareInfo = new ShareEntity.ShareInfo();
                        shareEntity.weiBoShareInfo.title = wbTitle;
                        shareEntity.weiBoShareInfo.content = wbContent;
                        shareEntity.weiBoShareInfo.link = weiboJson.optString("link");
                        shareEntity.weiBoShareInfo.icon = weiboJson.optString("icon");
                        shareEntity.weiBoShareInfo.shareType = weiboJson.optString("type", "0");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A channel that does not parse, for example "abc", is logged and leaves channel at 0.
            // It then falls to the default branch, which shows the share panel.
            int channel = 0;
            try {
                channel = Integer.parseInt(mShareChannel);
            } catch (NumberFormatException e) {
                LogUtils.warn(getClass().getName(), e.toString());
            }
            String slog = schemeBuilder.getExtraValue("slog", "{}");
            String loc = schemeBuilder.getExtraValue("loc", "");
            String tab = schemeBuilder.getExtraValue("tab", "");

            // An empty link is answered with code 903 and counts as handled, so no ShareManager is
            // built.
            if (TextUtils.isEmpty(link)) {
                handleJsCallback(schemeBuilder, 903, "分享链接为空", new JSONObject());
                return true;
            }
            ShareManager shareManager = new ShareManager(context).setShareEntity(shareEntity).setFromWebView(schemeBuilder.isFromWebView())
                    .setDismissCallback(new Runnable() {
                        @Override
                        public void run() {
                            // Reports the panel closing to the page under the ondismiss name, with
                            // code 0.
                            handleJsCallback(schemeBuilder, 0, "弹窗关闭", new JSONObject(), JSCALLBACK_NAME_SHARE_DISMISS);
                        }
                    });
            String shareType = type;
            // The completion callback reads mShareChannel when it runs, not when it is built.
            // After a panel click it therefore reports the clicked type, and shareType is always
            // the type extra.
            return startShareByChannel(context, shareManager.setCompleteCallback(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("shareChannel", mShareChannel);
                        json.put("shareType", shareType);
                    } catch (JSONException e) {
                    }
                    handleJsCallback(schemeBuilder, 0, "分享成功", json, JSCALLBACK_NAME_SHARE_SUCCESS);
                }
            }), rootView, channel, slog, tab, type, schemeBuilder, loc, isShowFrineds);
        } catch (Exception e) {
            // Any other exception is only logged, and process falls through to return false.
            LogUtils.warn(getClass().getName(), e.toString());
        }
        return false;
    }

    /**
     * Returns true when a share action was started or scheduled. It returns false only when the
     * channel is not 1 to 7 and there is no root view to host the panel.
     */
    public boolean startShareByChannel(Context context, final ShareManager shareManager, final View rootView, int channel, String slog, final String pageTab, final String shareType, final SchemeBuilder schemeBuilder, final String loc, final boolean isShowFriends) {
        MediaType mediaType = null;
        // Channels 1 to 6 map to WeChat friend, WeChat timeline, QQ friend, QZone, Baidu Hi and
        // Sina Weibo in that order. Channel 7 opens the "more" sheet, and any other value shows
        // the panel.
        switch (channel) {
            case 1:
                mediaType = MediaType.WEIXIN_FRIEND;
                if (true) {
                    slog = MediaType.WEIXIN_FRIEND.toString();
                }
                break;
            case 2:
                mediaType = MediaType.WEIXIN_TIMELINE;
                if (true) {
                    slog = MediaType.WEIXIN_TIMELINE.toString();
                }
                break;
            case 3:
                mediaType = MediaType.QQFRIEND;
                if (true) {
                    slog = MediaType.QQFRIEND.toString();
                }
                break;
            case 4:
                mediaType = MediaType.QZONE;
                break;
            case 5:
                mediaType = MediaType.BAIDUHI;
                if (true) {
                    slog = MediaType.BAIDUHI.toString();
                }
                break;
            case 6:
                mediaType = MediaType.SINAWEIBO;
                if (true) {
                    slog = MediaType.SINAWEIBO.toString();
                }
                break;
            case 7:
                shareManager.shareToMore();
                return true;
            default:
                break;
        }

        // A direct channel shares at once and skips the panel. No log info or click listener is
        // set on this path.
        if (mediaType != null) {
            shareManager.share(mediaType);
            return true;
        }

        if (rootView != null) {
            // The panel is posted to the root view's message queue, so it is shown on the UI
            // thread after the current work has finished.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Only tab and loc are set on the log info. The slog value is not copied into
                    // it.
                    ShareEntity.ShareLogInfo logInfo = new ShareEntity.ShareLogInfo();
                    logInfo.tab = pageTab;
                    logInfo.loc = loc;
                    //设置log参数
                    shareManager.setShareLogInfo(logInfo);

                    // With show_friends on, a ShareFriendDataManager feeds the friends section of
                    // the panel.
                    if (isShowFriends) {
                        shareManager.show(rootView.getContext(), new ShareFriendDataManager(shareManager));
                    } else {
                        shareManager.show(rootView.getContext());
                    }

                    // The listener is attached after show is called. Every icon click stores the
                    // clicked type and reports it to the page under the onclick name.
                    shareManager.setShareClickListener(new ShareManager.OnShareIconClickListener() {
                        @Override
                        public void onClick(int type, String subTitle) {
                            // For example, a click with type 3 sets mShareChannel to "3". A later
                            // success callback then reports shareChannel "3".
                            mShareChannel = "" + type;
                            handlejsCallbackSuccess(mShareChannel, subTitle, schemeBuilder);
                        }
                    });
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Sends code 0 under the onclick name, with the channel and subtitle as shareChannel and
     * shareType. A JSONException from put is ignored, so the object may be partly filled.
     */
    private void handlejsCallbackSuccess(String channel, String subTitle, SchemeBuilder schemeBuilder) {
        JSONObject json = new JSONObject();
        try {
            json.put("shareChannel", channel);
            json.put("shareType", subTitle);
        } catch (JSONException e) {
        }
        handleJsCallback(schemeBuilder, 0, "分享点击", json, JSCALLBACK_NAME_SHARE_CLICK);
    }
}
