/*
 * Drives a share panel and the sharing that follows from it. Callers fill a ShareEntity through
 * the chained setters, register listeners, then call show(). show() builds a new
 * CommonShareDialog, preloads a share token, and maps each panel click to share(), the clipboard,
 * or an id passed to OnShareIconClickListener. share() either hands SocialShare a ShareContent
 * built by createShareContent, or, when the entity allows code sharing, shows a dialog whose text
 * embeds a key or token; confirming it copies that text and opens the target app. Completion,
 * cancel and dismiss events all end in the same listeners, and mShareCanceled links panel clicks
 * to the dismiss handler.
 */
package common.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;

import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.hao123.framework.utils.UiUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.minivideo.framework.R;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;
import common.share.common.util.ShareUtils;
import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShare;
import common.ui.dialog.TitleAlertDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonShareManager {
    private static final String TAGS = "CommonShareManager";
    /**
     * Holds the data for every share. The constructors create an empty one, and setShareEntity may
     * replace it. The single-field setters below write into whichever instance is current at the
     * time, so calling setShareEntity after them discards those values.
     */
    private ShareEntity mShareEntity;
    /**
     * Replaced on every show() call; dismiss() acts only on the most recent panel.
     */
    private CommonShareDialog mPopWindowShare;
    /**
     * Run by the panel's dismiss listener. onMoreClick sets it to null, so after a "more" click it
     * stays unset until setDismissCallback is called again.
     */
    private Runnable mDismissCallback = null;
    /**
     * Run by onShareComplete before the success listener, both for SDK completion and for the
     * delayed QQFRIEND/QZONE completion.
     */
    private Runnable mCompleteCallback = null;
    /**
     * Used for SocialShare, dialogs, package checks, clipboard and startActivity. show()
     * overwrites it with the context it receives, so later shares use that context.
     */
    private Context mContext;
    /**
     * Reset to false at the start of each share() call and set to true only when the code-share
     * branch is taken. It is read through isIsBaiduShareCode().
     */
    private boolean mIsBaiduShareCode;

    private OnShareIconClickListener mShareIconClickListener;
    private OnShareSuccessListener mShareSuccessListener;
    private OnShareCodeDialogListener mShareCodeDialogListener;
    private OnFansGroupListener mFansGroupListener;
    private OnShareCancelListener mShareCancelListener;
    private OnShowOrDismissListener mShowOrDismissListener;

    private ShareEntity.ShareLogInfo mShareLogInfo;

    /**
     * Passed through to CommonShareDialog; it stays null when the one-argument constructor is
     * used.
     */
    private ShareDialogUIStrategy mShareUIStrategy;
    /**
     * Starts true. Channel, copy and more clicks clear it. The dismiss listener treats a
     * still-true value as a cancel. show() sets it back to true for each new panel.
     */
    private boolean mShareCanceled = true;

    /**
     * The whole content must match, so it needs at least two '#'. The greedy prefix makes group 1
     * the text between the last two '#'. For example, "a#x#b#CODE#c" yields "CODE", and "no
     * marker" fails, which makes showBaiduCodeCommand return without showing anything.
     */
    private Pattern mQuanminCodePattern = Pattern.compile("[\\s\\S]*#([\\w\\W]*?)#[\\s\\S]*");

    /**
     * clkid identifies which panel entry was clicked. The values sent by show() are 1 to 29.
     * Channel, copy, more, spread, topping and comment clicks also pass the entity's type; the
     * other entries pass null.
     */
    public interface OnShareIconClickListener {
        void onClick(int clkid, String type);
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }

    /**
     * The show callback fires right after the code dialog is shown. The positive callback fires
     * only after the text has been copied and the target app has been asked to open.
     */
    public interface OnShareCodeDialogListener {
        void onShareCodeDialogShow();

        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Both methods receive the Integer position forwarded from the FansGroupAdapter listener that
     * show() installs.
     */
    public interface OnFansGroupListener {
        void onGroupClick(Integer type);

        void onClick(Integer type);
    }

    /**
     * Called when the share SDK reports a cancel or an error, when share() throws, and when the
     * panel closes while mShareCanceled is still true. A single user action can therefore reach it
     * by more than one path.
     */
    public interface OnShareCancelListener {
        void onShareCancel();
    }

    /**
     * Forwarded from the panel's own show and dismiss listeners. On dismiss it runs after
     * mDismissCallback and before the cancel check.
     */
    public interface OnShowOrDismissListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Leaves mShareUIStrategy null; use the two-argument constructor to supply one.
     */
    public CommonShareManager(Context context) {
        mContext = context;
        mShareEntity = new ShareEntity();
    }

    public CommonShareManager(Context context, ShareDialogUIStrategy strategy) {
        mContext = context;
        mShareUIStrategy = strategy;
        mShareEntity = new ShareEntity();
    }

    /**
     * 分享日志相关参数
     */
    public CommonShareManager setShareLogInfo(ShareEntity.ShareLogInfo shareLogInfo) {
        mShareLogInfo = shareLogInfo;
        return this;
    }

    /**
     * 设置分享过程监听器
     */
    public void setShareListener(IBaiduListener shareListener) {
        // This replaces the built-in mShareListener, so SocialShare results no longer reach
        // onShareComplete, mShareCancelListener or SocialShare.clean() through it. The
        // QQFRIEND/QZONE delayed completion in share() still runs.
        mShareListener = shareListener;
    }

    /**
     * 设置分享的Model
     */
    public CommonShareManager setShareEntity(ShareEntity shareEntity) {
        mShareEntity = shareEntity;
        return this;
    }

    public CommonShareManager setImagePath(String path) {
        return this;
    }

    /**
     * 分享标题
     */
    public CommonShareManager setTitle(String title) {
        mShareEntity.title = title;
        return this;
    }

    /**
     * 分享链接地址
     */
    public CommonShareManager setUrl(String url) {
        mShareEntity.mLinkUrl = url;
        return this;
    }

    /**
     * 分享图片url地址
     */
    public CommonShareManager setImageUrl(String imageUrl) {
        mShareEntity.imgDownUrl = imageUrl;
        return this;
    }

    /**
     * 分享的文本类容
     */
    public CommonShareManager setText(String text) {
        mShareEntity.mSummary = text;
        return this;
    }

    /**
     * 请求类型
     */
    public CommonShareManager setMediaType(String type) {
        // Read by createShareContent as a string code: "0" to "6" choose the WEIXIN media object
        // type, and "2" also sets request types for the other channels. It is also passed back to
        // OnShareIconClickListener.
        mShareEntity.type = type;
        return this;
    }

    /**
     * 视频ID
     */
    public CommonShareManager setVid(String vid) {
        mShareEntity.vid = vid;
        return this;
    }

    /**
     * 设置分享位图片类型
     */
    public CommonShareManager setShareBannerType(int type) {
        mShareEntity.shareBannerType = type;
        return this;
    }

    /**
     * 分享位图片地址
     */
    public CommonShareManager setShareBannerPic(String pic) {
        mShareEntity.shareBannerPic = pic;
        return this;
    }

    /**
     * 分享位跳转链接
     */
    public CommonShareManager setShareBannerScheme(String scheme) {
        mShareEntity.shareBannerScheme = scheme;
        return this;
    }

    public CommonShareManager setShareBannerPicWH(float wh) {
        mShareEntity.shareBannerPicWH = wh;
        return this;
    }

    public CommonShareManager setShareBannerName(String name) {
        mShareEntity.shareBannerName = name;
        return this;
    }

    /**
     * 分享面板图标点击事件接口
     */
    public CommonShareManager setShareClickListener(OnShareIconClickListener listener) {
        mShareIconClickListener = listener;
        return this;
    }

    public CommonShareManager setShareSuccessListener(OnShareSuccessListener listener) {
        mShareSuccessListener = listener;
        return this;
    }

    public CommonShareManager setShareCodeDialogListener(OnShareCodeDialogListener listener) {
        mShareCodeDialogListener = listener;
        return this;
    }

    public CommonShareManager setFansGroupListener(OnFansGroupListener listener) {
        mFansGroupListener = listener;
        return this;
    }

    /**
     * The callback is run on every panel dismiss, not only after a share.
     */
    public CommonShareManager setDismissCallback(Runnable callback) {
        mDismissCallback = callback;
        return this;
    }

    public CommonShareManager setCompleteCallback(Runnable callback) {
        mCompleteCallback = callback;
        return this;
    }

    public CommonShareManager setShareCancelListener(OnShareCancelListener listener) {
        mShareCancelListener = listener;
        return this;
    }

    /**
     * 分享面板 show 或者 dismiss callback
     */
    public void setShowOrDismissListener(OnShowOrDismissListener listener) {
        mShowOrDismissListener = listener;
    }

    /**
     * 开始分享
     */
    public void share(MediaType mediaType) {
        share(mediaType.toString());
    }

    /**
     * 按渠道分享，满足条件时走百度指令分享
     */
    public void share(final String mediaType) {
        // Any exception thrown while choosing or starting the share is caught here and reported as
        // a cancel instead of reaching the click handler.
        try {
            mIsBaiduShareCode = false; // 每次分享都清除一次
            // Stored on the entity before the code-share check so the entity can base its decision
            // on the channel.
            mShareEntity.mChannelName = mediaType;
            if (mShareEntity.isAvailableBaiduCodeShare(mediaType)) {
                // 指令分享
                mIsBaiduShareCode = true;
                // In this branch SocialShare is not called here. The share happens only if the
                // user confirms the code dialog, and it may never happen if the preconditions in
                // showBaiduCodeCommand fail.
                showBaiduCodeCommand(mediaType);
                return;
            }
            SocialShare.getInstance(mContext).share(createShareContent(mediaType, mShareEntity), mShareListener);
            // For QQFRIEND and QZONE, when ShareUtils reports the mobile app as valid, completion
            // is also reported 5000 ms later without a toast. This does not depend on what
            // mShareListener receives.
            if ((TextUtils.equals(mediaType, MediaType.QQFRIEND.toString()) || TextUtils.equals(mediaType, MediaType.QZONE.toString()))
                    && ShareUtils.isMobileQQValid(mContext)) {
                UiUtils.runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        onShareComplete(false);
                    }
                }, 5000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mShareCancelListener != null) {
                mShareCancelListener.onShareCancel();
            }
        }
    }

    /**
     * 是否百度指令分享
     */
    public boolean isIsBaiduShareCode() {
        return mIsBaiduShareCode;
    }
    public ShareEntity getShareEntity() {
        return mShareEntity;
    }

    /**
     * Builds the text for the code dialog. It finds the "#...#" marker in
     * mBaiduCodeShareInfo.content with mQuanminCodePattern, then replaces the marker with either
     * the info's key or a token. A null info, empty content or no marker makes it return silently.
     */
    private void showBaiduCodeCommand(final String mediaType) {
        if (mShareEntity.mBaiduCodeShareInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mShareEntity.mBaiduCodeShareInfo.content)) {
            return;
        }
        Matcher matcher = mQuanminCodePattern.matcher(mShareEntity.mBaiduCodeShareInfo.content);
        if (!matcher.matches()) {
            return;
        }
        final String replaceStr = matcher.group(1);
        // tokenType 0 uses the static key from the share info. Any other value needs baiduToken,
        // taken from the entity if already loaded, otherwise fetched over the network.
        if (mShareEntity.tokenType == 0) {
            // String.replace swaps every occurrence of the marker. For example, content "copy
            // #CODE# now" with key "K1" becomes "copy K1 now".
            final String shareContent = mShareEntity.mBaiduCodeShareInfo.content.replace("#" + replaceStr + "#", mShareEntity.mBaiduCodeShareInfo.key);
            showShareCodeDialog(mShareEntity.mBaiduCodeShareInfo.title, shareContent, mediaType, mShareEntity.mBaiduCodeShareInfo.downloadTip);
        } else {
            if (!TextUtils.isEmpty(mShareEntity.baiduToken)) {
                final String shareContent = mShareEntity.mBaiduCodeShareInfo.content.replace("#" + replaceStr + "#", mShareEntity.baiduToken);
                showShareCodeDialog(mShareEntity.mBaiduCodeShareInfo.title, shareContent, mediaType, mShareEntity.mBaiduCodeShareInfo.downloadTip);
            } else {
                // This path shows the dialog only if the fetch succeeds. asyncFetchBaiduShareCode
                // returns without calling back when the entity does not need a preload, when the
                // info is null, on a non-zero status, or on failure.
                asyncFetchBaiduShareCode(new OnBaiduCodeListener() {
                    @Override
                    public void onResult(String baiduToken) {
                        // The token is cached on the entity so a later share() on this entity
                        // takes the branch above without another request.
                        mShareEntity.baiduToken = baiduToken;
                        final String shareContent = mShareEntity.mBaiduCodeShareInfo.content.replace("#" + replaceStr + "#", mShareEntity.baiduToken);
                        // The network callback may not arrive on the UI thread, so building and
                        // showing the dialog is posted to it.
                        UiUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShareCodeDialog(mShareEntity.mBaiduCodeShareInfo.title, shareContent, mediaType, mShareEntity.mBaiduCodeShareInfo.downloadTip);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Shows a dialog with title and message and two buttons. The negative button only notifies
     * mShareCodeDialogListener. The positive button copies the content and opens the channel's
     * app, and then notifies the listener.
     */
    private void showShareCodeDialog(final String title, final String content, final String mediatype, final String downloadTip) {
        new TitleAlertDialog(mContext).builder().setTitle(title).setTxtMsgGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT)
                .setMsg(content)
                .setNegativeButton(mContext.getResources().getText((R.string.baidu_code_share_cancle)), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mShareCodeDialogListener != null) {
                            mShareCodeDialogListener.onNegativeButtonClick();
                        }
                    }
                })
                .setPositiveButton(mContext.getResources().getText((R.string.baidu_code_share_ok)), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The text is placed on the clipboard before the app is launched so it is
                        // already there when the target app opens.
                        copyBaiduShareCodeToClipboard(content, downloadTip);
                        gotoShareApp(mediatype, content);
                        if (mShareCodeDialogListener != null) {
                            mShareCodeDialogListener.onPositiveButtonClick();
                        }
                    }
                }).show();

        // Fired right after show(), before the user has chosen either button.
        if (mShareCodeDialogListener != null) {
            mShareCodeDialogListener.onShareCodeDialogShow();
        }
    }

    /**
     * After the code text is copied, this picks how to reach the channel. The WEIXIN types,
     * QQFRIEND/QZONE and SINAWEIBO only launch the installed app for the user to paste into.
     * BAIDUHI and BAIDU go through SocialShare with the full entity. Every other channel gets a
     * text-only ShareContent holding the code text.
     */
    private void gotoShareApp(String mediatype, String shareCodeContent) {
        MediaType type = MediaType.fromString(mediatype);
        switch (type) {
            case WEIXIN_FRIEND:
            case WEIXIN_TIMELINE:
            case WEIXIN:
                shareToWechat();
                break;
            case BAIDUHI:
            case BAIDU:
                SocialShare.getInstance(mContext).share(createShareContent(mediatype, mShareEntity), mShareListener);
                break;
            case QQFRIEND:
            case QZONE:
                shareToQQFriends();
                break;
            case SINAWEIBO:
                shareToSinaFriends();
                break;
            default:
                // With a null listener, this text share never triggers onShareComplete or the
                // cancel listener.
                SocialShare.getInstance(mContext).share(createTextShareContent(mediatype, shareCodeContent), null);
                break;
        }
    }

    /**
     * 分享到百度hi，启动百度hi
     */
    private boolean shareToBaiduHi() {
        PackageManager pm = mContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // catch returns false without a toast. The null check covers only a null result.
            PackageInfo info = pm.getPackageInfo("com.baidu.hi", 0);
            if (null == info) {
                MToast.showToastMessage(R.string.baiduhi_not_install);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Uri uri = Uri.parse("mqqwpa://im/chat_type=wpa");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * 分享到qq，启动qq
     */
    private boolean shareToQQFriends() {
        // Returns whether the launch was started. On an absent package it returns false without a
        // toast, because the exception path shows none.
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.tencent.mobileqq", 0);
            if (null == info) {
                MToast.showToastMessage(R.string.qq_not_install);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Starts the package's launcher activity explicitly as a MAIN/LAUNCHER intent, which
        // brings the app to its home screen with no shared payload attached.
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cmp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * 分享到微信，启动微信
     */
    private boolean shareToWechat() {
        // Same check-then-launch pattern as the QQ method. This one prints the stack trace on the
        // missing-package path, and its explicit component intent carries no action or category.
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo("com.tencent.mm", 0);
            if (null == info) {
                MToast.showToastMessage(R.string.weixin_not_install);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    private boolean shareToSinaFriends() {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.sina.weibo", 0);
            if (null == info) {
                MToast.showToastMessage(R.string.weibo_not_install);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Opens the Weibo splash activity as a launcher intent; nothing is passed to it except the
        // NEW_TASK flag.
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cmp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * Returns without copying when the entity is null or shareContent is empty. Otherwise it
     * copies shareContent with downLoadTip appended directly, with no separator. For example,
     * "code K1" and "get the app" become "code K1get the app".
     */
    public void copyBaiduShareCodeToClipboard(final String shareContent, final String downLoadTip) {
        if (null == mShareEntity || TextUtils.isEmpty(shareContent)) {
            return;
        }
        String content = shareContent;
        if (TextUtils.isEmpty(downLoadTip)) {
            content += "";
        } else {
            content += downLoadTip;
        }
        final android.content.ClipboardManager cm = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData shareBoard = ClipData.newPlainText("shareCode", content);
        cm.setPrimaryClip(shareBoard);
    }

    /**
     * 拷贝分享链接到剪切板
     */
    public void copyToClipboard() {
        // Only the link URL is copied. Nothing happens, and no success is reported, when the
        // entity is null or has no link.
        if (mShareEntity == null || TextUtils.isEmpty(mShareEntity.mLinkUrl)) {
            return;
        }
        final android.content.ClipboardManager cm = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData shareBoard = ClipData.newPlainText("", mShareEntity.mLinkUrl);
        cm.setPrimaryClip(shareBoard);
        // A successful copy is reported through the same success listener as a completed channel
        // share. onShareComplete and its callbacks are not run.
        if (mShareSuccessListener != null) {
            mShareSuccessListener.onShareSuccess();
        }
    }

    /**
     * 构建纯文本ShareContent
     */
    public static ShareContent createTextShareContent(String type, String shareContent) {
        ShareContent content = new ShareContent();
        content.setShareMediaType(type);
        content.setContent(shareContent);
        return content;
    }

    /**
     * 构建ShareContent，各渠道自定义分享信息会覆盖通用信息
     */
    public static ShareContent createShareContent(String type, ShareEntity shareEntity) {
        ShareContent content = new ShareContent();
        content.setShareMediaType(type);
        // For the two WEIXIN types the entity type maps to a WX media object type. For example,
        // "4" becomes 6 and "6" becomes 4. "6" and any unlisted value, including null, use object
        // type 4 and also set the WX media URL from the link.
        if (TextUtils.equals(type, MediaType.WEIXIN_FRIEND.toString())
                || TextUtils.equals(type, MediaType.WEIXIN_TIMELINE.toString())) {
            if ("0".equals(shareEntity.type)) {
                content.setWXMediaObjectType(0);
            } else if ("4".equals(shareEntity.type)) {
                content.setWXMediaObjectType(6);
            } else if ("1".equals(shareEntity.type)) {
                content.setWXMediaObjectType(1);
            } else if ("3".equals(shareEntity.type)) {
                content.setWXMediaObjectType(3);
            } else if ("5".equals(shareEntity.type)) {
                content.setWXMediaObjectType(5);
            } else if ("6".equals(shareEntity.type)) {
                content.setWXMediaObjectType(4);
                content.setWXMediaUrl(shareEntity.mLinkUrl);
            } else if ("2".equals(shareEntity.type)) {
                content.setWXMediaObjectType(2);
            } else {
                content.setWXMediaObjectType(4);
                content.setWXMediaUrl(shareEntity.mLinkUrl);
            }
        } else if ("2".equals(shareEntity.type)) {
            content.setBaiduHiType(2);
            content.setQQRequestType(5);
            content.setQZoneRequestType(5);
            content.setWeiboRequestType(2);
        }
        content.setTitle(shareEntity.title);
        content.setContent(shareEntity.mSummary);
        // The same download URL serves as both full image and thumbnail unless a channel's custom
        // icon replaces both below.
        content.setImageUri(Uri.parse(shareEntity.imgDownUrl));
        content.setThumbImageUri(Uri.parse(shareEntity.imgDownUrl));
        content.setLinkUrl(shareEntity.mLinkUrl);

        // 微信好友自定义分享
        if (TextUtils.equals(type, MediaType.WEIXIN_FRIEND.toString()) && shareEntity.weiXinShareInfo != null) {
            if (!TextUtils.isEmpty(shareEntity.weiXinShareInfo.title)) {
                content.setTitle(shareEntity.weiXinShareInfo.title);
            }
            if (!TextUtils.isEmpty(shareEntity.weiXinShareInfo.content)) {
                content.setContent(shareEntity.weiXinShareInfo.content);
            }
            if (!TextUtils.isEmpty(shareEntity.weiXinShareInfo.icon)) {
                content.setImageUri(Uri.parse(shareEntity.weiXinShareInfo.icon));
                content.setThumbImageUri(Uri.parse(shareEntity.weiXinShareInfo.icon));
            }
            if (!TextUtils.isEmpty(shareEntity.weiXinShareInfo.link)) {
                content.setLinkUrl(shareEntity.weiXinShareInfo.link);
            }
        }

        // 微信朋友圈自定义分享
        if (TextUtils.equals(type, MediaType.WEIXIN_TIMELINE.toString()) && shareEntity.timeLineShareInfo != null) {
            if (!TextUtils.isEmpty(shareEntity.timeLineShareInfo.title)) {
                content.setTitle(shareEntity.timeLineShareInfo.title);
            }
            if (!TextUtils.isEmpty(shareEntity.timeLineShareInfo.content)) {
                content.setContent(shareEntity.timeLineShareInfo.content);
            }
            if (!TextUtils.isEmpty(shareEntity.timeLineShareInfo.icon)) {
                content.setImageUri(Uri.parse(shareEntity.timeLineShareInfo.icon));
                content.setThumbImageUri(Uri.parse(shareEntity.timeLineShareInfo.icon));
            }
            if (!TextUtils.isEmpty(shareEntity.timeLineShareInfo.link)) {
                content.setLinkUrl(shareEntity.timeLineShareInfo.link);
            }
        }

        // qq好友自定义分享
        if (TextUtils.equals(type, MediaType.QQFRIEND.toString()) && shareEntity.qqShareInfo != null) {
            if (!TextUtils.isEmpty(shareEntity.qqShareInfo.title)) {
                content.setTitle(shareEntity.qqShareInfo.title);
            }
            if (!TextUtils.isEmpty(shareEntity.qqShareInfo.content)) {
                content.setContent(shareEntity.qqShareInfo.content);
            }
            if (!TextUtils.isEmpty(shareEntity.qqShareInfo.icon)) {
                content.setImageUri(Uri.parse(shareEntity.qqShareInfo.icon));
                content.setThumbImageUri(Uri.parse(shareEntity.qqShareInfo.icon));
            }
            if (!TextUtils.isEmpty(shareEntity.qqShareInfo.link)) {
                content.setLinkUrl(shareEntity.qqShareInfo.link);
            }
        }

        // qq空间自定义分享
        if (TextUtils.equals(type, MediaType.QZONE.toString()) && shareEntity.qZoneShareInfo != null) {
            if (!TextUtils.isEmpty(shareEntity.qZoneShareInfo.title)) {
                content.setTitle(shareEntity.qZoneShareInfo.title);
            }
            if (!TextUtils.isEmpty(shareEntity.qZoneShareInfo.content)) {
                content.setContent(shareEntity.qZoneShareInfo.content);
            }
            if (!TextUtils.isEmpty(shareEntity.qZoneShareInfo.icon)) {
                content.setImageUri(Uri.parse(shareEntity.qZoneShareInfo.icon));
                content.setThumbImageUri(Uri.parse(shareEntity.qZoneShareInfo.icon));
            }
            if (!TextUtils.isEmpty(shareEntity.qZoneShareInfo.link)) {
                content.setLinkUrl(shareEntity.qZoneShareInfo.link);
            }
        }

        // 微博自定义分享
        if (TextUtils.equals(type, MediaType.SINAWEIBO.toString()) && shareEntity.weiBoShareInfo != null) {
            if (!TextUtils.isEmpty(shareEntity.weiBoShareInfo.title)) {
                content.setTitle(shareEntity.weiBoShareInfo.title);
            }
            if (!TextUtils.isEmpty(shareEntity.weiBoShareInfo.content)) {
                content.setContent(shareEntity.weiBoShareInfo.content);
            }
            if (!TextUtils.isEmpty(shareEntity.weiBoShareInfo.icon)) {
                content.setImageUri(Uri.parse(shareEntity.weiBoShareInfo.icon));
                content.setThumbImageUri(Uri.parse(shareEntity.weiBoShareInfo.icon));
            }
            if (!TextUtils.isEmpty(shareEntity.weiBoShareInfo.link)) {
                content.setLinkUrl(shareEntity.weiBoShareInfo.link);
            }
        }
        return content;
    }

    /**
     * Default result listener for SocialShare, used unless setShareListener replaces it. Every
     * onComplete variant ignores its payload and reports success with a toast. Cancel and error
     * both notify mShareCancelListener and clean up SocialShare, in opposite order.
     */
    private IBaiduListener mShareListener = new IBaiduListener() {

        @Override
        public void onComplete(JSONArray json) {
            onShareComplete(true);
        }

        @Override
        public void onComplete(JSONObject json) {
            onShareComplete(true);
        }

        @Override
        public void onComplete() {
            onShareComplete(true);
        }

        @Override
        public void onCancel() {
            if (mShareCancelListener != null) {
                mShareCancelListener.onShareCancel();
            }
            SocialShare.clean();
        }

        @Override
        public void onError(BaiduException error) {
            SocialShare.clean();
            if (mShareCancelListener != null) {
                mShareCancelListener.onShareCancel();
            }
        }
    };

    /**
     * Shared success path. It shows a toast only when showToast is true, runs mCompleteCallback,
     * then mShareSuccessListener, and finally releases SocialShare state with clean().
     */
    private void onShareComplete(boolean showToast) {
        if (showToast) {
            MToast.showToastMessage(R.string.poetize_share_success);
        }
        if (mCompleteCallback != null) {
            mCompleteCallback.run();
        }
        if (mShareSuccessListener != null) {
            mShareSuccessListener.onShareSuccess();
        }
        SocialShare.clean();
    }

    interface OnBaiduCodeListener {
        void onResult(String baiduToken);
    }
    /**
     * Requests a share token for the current entity and stores it in baiduToken before handing it
     * to the listener. It does nothing when the entity is null, when it does not need a preload,
     * or when it has no code-share info. Any failure ends silently, so the listener may never be
     * called.
     */
    private void asyncFetchBaiduShareCode(final OnBaiduCodeListener listener) {
        if (mShareEntity == null) {
            return;
        }
        if (!mShareEntity.isNeedPreloadBaiduCode()) {
            return;
        }
        if (mShareEntity.mBaiduCodeShareInfo == null) {
            return;
        }
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                final List<Pair<String, String>> params = new LinkedList<>();
                // The only request parameter is the code-share key, sent as secretKey.
                params.add(Pair.create("secretKey", mShareEntity.mBaiduCodeShareInfo.key));
                return params;
            }

            @Override
            public String getApiName() {
                return DUCODE_TOKEN;
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {

            @Override
            public void onResponse(JSONObject response) {
                // The reply is read as response["gettoken"]: status must be 0, and the token is
                // taken from data.baidu_token. A missing key throws JSONException, which is only
                // logged.
                if (response == null) return;
                try {
                    JSONObject tokeObj = response.getJSONObject(DUCODE_TOKEN);
                    final int status = tokeObj.getInt("status");
                    final String msg = tokeObj.getString("msg");
                    if (status != 0) {
                        return;
                    }
                    final String token = tokeObj.getJSONObject("data").getString("baidu_token");
                    // Written to the entity even when the listener is null, which is how the
                    // preload from show() makes the token available to a later share().
                    mShareEntity.baiduToken = token;
                    if (listener != null) {
                        listener.onResult(token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        }, 16);
    }

    /**
     * Read only when show() builds the dialog, so it must be set before show() to take effect.
     */
    private boolean isShowFansGroup = false;
    /**
     * Used both as the API name of the request and as the top-level key read from its response.
     */
    private static final String DUCODE_TOKEN = "gettoken";
    public void enableFansGroup(boolean enable) {
        isShowFansGroup = enable;
    }

    /**
     * Opens a new share panel. It updates mContext, resets mShareCanceled, preloads the share
     * token and builds a fresh dialog wired to the panel click, dismiss and show listeners. It
     * returns at once when the entity is null.
     */
    public void show(final Context context, CommonShareDialog.LoadRecentFriendsCallback callback, final List<GroupInfoEntity> list) {
        if (mShareEntity == null) {
            return;
        }
        mContext = context;
        mShareCanceled = true;
        // A null listener makes this a pure preload: it only fills mShareEntity.baiduToken so a
        // later code share can skip the network.
        asyncFetchBaiduShareCode(null);
        mPopWindowShare = new CommonShareDialog(context, R.style.ActionSheetDialogStyle, mShareUIStrategy, list,
                new FansGroupAdapter.ShareDialogListener() {
            @Override
            public void onClick(Integer position) {
                if (null != mFansGroupListener) {
                    mFansGroupListener.onClick(position);
                }
            }

            @Override
            public void onGroupClick(Integer position) {
                if (null != mFansGroupListener) {
                    mFansGroupListener.onGroupClick(position);
                }
            }
        }, isShowFansGroup, callback);
        // mPopWindowShare was just created, so this check is made on the new dialog rather than on
        // a panel left from an earlier call.
        if (mPopWindowShare.isShowing()) {
            mPopWindowShare.dismiss();
        } else {
            // Exceptions while wiring or showing the panel are only logged, so the caller gets no
            // sign that the panel failed to appear.
            try {
                mPopWindowShare.setOnShareClickListener(new OnShareClickListener() {
                    @Override
                    public void onTimeLineClick() {
                        // Without a network the click only shows a toast and returns.
                        // mShareCanceled stays true, so closing the panel later still reports a
                        // cancel.
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        share(MediaType.WEIXIN_TIMELINE);
                        // share() catches its own exceptions, so the flag is cleared here whether
                        // it is set before or after the call, as other handlers do.
                        mShareCanceled = false;
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(2, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onWeixinClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        share(MediaType.WEIXIN_FRIEND);
                        mShareCanceled = false;
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(1, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onWeiboClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        mShareCanceled = false;
                        share(MediaType.SINAWEIBO);
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(5, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onQQClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        share(MediaType.QQFRIEND);
                        mShareCanceled = false;
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(3, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onQZone() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        mShareCanceled = false;
                        share(MediaType.QZONE);
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(4, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onCopyClick() {
                        // The copy path clears the cancel flag even when copyToClipboard copied
                        // nothing because the link was empty.
                        copyToClipboard();
                        MToast.showToastMessage("复制成功");
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(8, mShareEntity.type);
                        }
                        mShareCanceled = false;
                    }

                    // Spread, topping, cancel-topping and comment clicks only report an id with
                    // the entity type. They leave mShareCanceled true, so dismissing afterwards
                    // also reports a cancel.
                    @Override
                    public void onSpreadClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(22, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onToppingClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(23, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onCancelToppingClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(24, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onCommentClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(25, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onMoreClick() {
                        // Dropping the dismiss callback here means closing the panel after "more"
                        // skips it. It also stays null for later panels from this manager.
                        mDismissCallback = null;
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(7, mShareEntity.type);
                        }
                        mShareCanceled = false;
                    }

                    @Override
                    public void onBaiduHiClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        mShareCanceled = false;
                        share(MediaType.BAIDUHI);
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(6, mShareEntity.type);
                        }
                    }

                    @Override
                    public void onUnlikeClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(9, null);
                        }
                    }

                    @Override
                    public void onFeedbackClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(11, null);
                        }
                    }

                    @Override
                    public void onDeleteClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            MToast.showToastMessage(R.string.network_invalid);
                            return;
                        }
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(10, null);
                        }
                    }

                    @Override
                    public void onSaveClick() {
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            // Unlike the other network checks, this one shows the download-failed
                            // message instead of the network-invalid one.
                            MToast.showToastMessage(R.string.video_download_failed);
                            return;
                        }
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(12, null);
                        }
                    }

                    @Override
                    public void onOrderTone() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(13, null);
                        }
                    }

                    @Override
                    public void onHePaiClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(14, null);
                        }
                    }

                    @Override
                    public void onGenPaiClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(20, null);
                        }
                    }

                    @Override
                    public void onStealShowClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(21, null);
                        }
                    }

                    @Override
                    public void onAddGood() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(15, null);
                        }
                    }

                    @Override
                    public void onRemoveGood() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(16, null);
                        }
                    }

                    @Override
                    public void onAddGame() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(19, null);
                        }
                    }

                    @Override
                    public void onBannerClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(17, null);
                        }
                    }

                    @Override
                    public void onFansMoreClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(18, null);
                        }
                    }

                    @Override
                    public void onKaraokeClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(26, null);
                        }
                    }

                    @Override
                    public void onServiceClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(27, null);
                        }
                    }

                    @Override
                    public void onRemoveServiceClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(28, null);
                        }
                    }

                    @Override
                    public void onAwardClick() {
                        if (mShareIconClickListener != null) {
                            mShareIconClickListener.onClick(29, null);
                        }
                    }
                });

                // Runs on every close of the panel, whatever closed it. It runs the dismiss
                // callback, then the show/dismiss listener, then a cancel report if no channel,
                // copy or more click cleared mShareCanceled.
                mPopWindowShare.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mDismissCallback != null) {
                            mDismissCallback.run();
                        }
                        if (null != mShowOrDismissListener) {
                            mShowOrDismissListener.onDismiss();
                        }
                        // 面板关闭时未发起分享，则回调取消监听器
                        if (mShareCanceled && mShareCancelListener != null) {
                            mShareCancelListener.onShareCancel();
                        }
                    }
                });
                mPopWindowShare.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (null != mShowOrDismissListener) {
                            mShowOrDismissListener.onShow();
                        }
                    }
                });
                // The banner is taken from the entity as it is now, so banner setters must be
                // called before show().
                mPopWindowShare.setShareBanner(mShareEntity.shareBannerType, mShareEntity.shareBannerPicWH,
                        mShareEntity.shareBannerPic);
                mPopWindowShare.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the latest panel only if it is showing. That fires the panel's dismiss listener,
     * including a possible cancel report, and then clears SocialShare state. Errors are only
     * logged.
     */
    public void dismiss() {
        try {
            if (mPopWindowShare != null) {
                if (mPopWindowShare.isShowing()) {
                    mPopWindowShare.dismiss();
                    SocialShare.clean();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
