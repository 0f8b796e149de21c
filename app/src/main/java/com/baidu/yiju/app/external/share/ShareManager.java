/*
 * Wraps a CommonShareManager from the common.share library. It forwards builder-style setters to
 * it and translates its callbacks into this class's own listener interfaces. Callers set a
 * ShareEntity or its parts, attach listeners, then call show to open the share dialog or share to
 * send to one media type directly. The wrapper listeners are fields that read the caller's
 * listener fields at callback time, so callers can replace their listeners after registration.
 * Clicking the icon at position 7 runs shareToMore, which builds a system chooser of plain-text
 * share targets.
 */
package com.baidu.yiju.app.external.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.fresco.FrescoInit;
import com.baidu.yiju.app.scheme.SchemeUtils;

import common.share.CommonShareDialog;
import common.share.CommonShareManager;
import common.share.IBaiduListener;
import common.share.ShareDialogUIStrategy;
import common.share.ShareEntity;
import common.share.social.core.MediaType;
import common.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    private static final String TAGS = "ShareManager";

    /**
     * Replaced by each show(Context, ...) call. shareToMore uses it to query the package manager
     * and start the chooser, so it holds the context of the latest show.
     */
    private Context mContext;
    private CommonShareManager mCommonShareManager;
    private ShareEntity.ShareLogInfo mShareLogInfo;
    private OnShareIconClickListener mShareIconClickListener;
    private OnShareSuccessListener mShareSuccessListener;
    private OnShareCancelListener mShareCancelListener;

    public ShareManager(Context context) {
        this.mContext = context;
        this.mCommonShareManager = new CommonShareManager(context);
        // Instance field initializers run before this constructor body, so the wrapper listeners
        // handed over here already exist.
        setListener();
    }

    public ShareManager(Context context, ShareDialogUIStrategy uiStrategy) {
        this.mContext = context;
        // Same as the other constructor, but passes the given UI strategy on to
        // CommonShareManager.
        this.mCommonShareManager = new CommonShareManager(context, uiStrategy);
        setListener();
    }

    /**
     * Registers the share-code dialog, success and fans-group wrappers. The icon-click, cancel and
     * show/dismiss wrappers are registered only when their matching setters are called.
     */
    private void setListener() {
        mCommonShareManager.setShareCodeDialogListener(mShareCodeDialogListener);
        mCommonShareManager.setShareSuccessListener(mCommonShareSuccessListener);
        mCommonShareManager.setFansGroupListener(mFansGroupListener);
    }

    public ShareManager setShareLogInfo(ShareEntity.ShareLogInfo mShareLogInfo) {
        this.mShareLogInfo = mShareLogInfo;
        return this;
    }

    public void setShareListener(IBaiduListener commonShareListener) {
        mCommonShareManager.setShareListener(commonShareListener);
    }

    /**
     * Forwards library success to the caller's listener, if one is set. The field is read when the
     * callback fires, so a listener set later still receives it.
     */
    private CommonShareManager.OnShareSuccessListener mCommonShareSuccessListener = new CommonShareManager.OnShareSuccessListener() {
        @Override
        public void onShareSuccess() {
            if (mShareSuccessListener != null) {
                mShareSuccessListener.onShareSuccess();
            }
        }
    };

    /**
     * In the share-code dialog, the positive button counts as a successful share and the negative
     * button as a cancel, reusing the caller's listeners. Showing the dialog reports nothing.
     */
    private CommonShareManager.OnShareCodeDialogListener mShareCodeDialogListener = new CommonShareManager.OnShareCodeDialogListener() {
        @Override
        public void onShareCodeDialogShow() {
        }

        @Override
        public void onPositiveButtonClick() {
            if (mShareSuccessListener != null) {
                mShareSuccessListener.onShareSuccess();
            }
        }

        @Override
        public void onNegativeButtonClick() {
            if (mShareCancelListener != null) {
                mShareCancelListener.onCancel();
            }
        }
    };

    /**
     * Fans-group clicks are accepted and ignored.
     */
    private CommonShareManager.OnFansGroupListener mFansGroupListener =
            new CommonShareManager.OnFansGroupListener() {
                @Override
                public void onClick(Integer position) {
                }

                @Override
                public void onGroupClick(Integer position) {
                }
            };

    /**
     * Media type from the latest share call.
     */
    private String mMediaType;

    // 是否从webview中发起分享
    private boolean mFromWebView = false;

    private CommonShareManager.OnShareIconClickListener mCommonShareIconClickListener = new CommonShareManager.OnShareIconClickListener() {
        @Override
        public void onClick(int icPos, String type) {
            // The caller's listener runs first, then the position-7 path, so the caller also sees
            // that click.
            if (mShareIconClickListener != null) {
                mShareIconClickListener.onClick(icPos, type);
            }

            // 位置7为“更多”
            if (icPos == 7) {
                shareToMore();
            }
        }
    };

    /**
     * Passes dialog show and dismiss events to the caller's listener when one is set.
     */
    private CommonShareManager.OnShowOrDismissListener mCommonShowOrDismissListener = new CommonShareManager.OnShowOrDismissListener() {
        @Override
        public void onShow() {
            if (mShowOrDismissListener != null) {
                mShowOrDismissListener.onShow();
            }
        }

        @Override
        public void onDismiss() {
            if (mShowOrDismissListener != null) {
                mShowOrDismissListener.onDismiss();
            }
        }
    };

    private OnShowOrDismissListener mShowOrDismissListener;

    public ShareManager setVid(String vid) {
        mCommonShareManager.setVid(vid);
        return this;
    }

    public ShareManager setShareBannerType(int type) {
        mCommonShareManager.setShareBannerType(type);
        return this;
    }

    public ShareManager setShareBannerPic(String pic) {
        mCommonShareManager.setShareBannerPic(pic);
        return this;
    }

    public ShareManager setShareBannerScheme(String scheme) {
        mCommonShareManager.setShareBannerScheme(scheme);
        return this;
    }

    public ShareManager setShareBannerPicWH(float picWHRatio) {
        mCommonShareManager.setShareBannerPicWH(picWHRatio);
        return this;
    }

    public ShareManager setShareBannerName(String name) {
        mCommonShareManager.setShareBannerName(name);
        return this;
    }

    /**
     * The icon-click wrapper is handed to the library only here. The dialog can therefore reach
     * shareToMore only after this setter has been called.
     */
    public ShareManager setShareClickListener(OnShareIconClickListener listener) {
        mShareIconClickListener = listener;
        mCommonShareManager.setShareClickListener(mCommonShareIconClickListener);
        return this;
    }

    /**
     * setListener already registered this wrapper. The key effect here is storing the caller's
     * listener, which the wrapper reads when success is reported.
     */
    public ShareManager setShareSuccessListener(OnShareSuccessListener listener) {
        mShareSuccessListener = listener;
        mCommonShareManager.setShareSuccessListener(mCommonShareSuccessListener);
        return this;
    }

    /**
     * The cancel wrapper is registered only here. Both a library cancel and the share-code
     * negative button reach this listener.
     */
    public ShareManager setShareCancelListener(OnShareCancelListener listener) {
        mShareCancelListener = listener;
        mCommonShareManager.setShareCancelListener(mCommonShareCancelListener);
        return this;
    }

    public ShareManager setFromWebView(boolean flag) {
        mFromWebView = flag;
        return this;
    }

    /**
     * The show/dismiss wrapper is registered only here, so without this call the caller hears no
     * show or dismiss events.
     */
    public void setShowOrDismissListener(OnShowOrDismissListener listener) {
        mShowOrDismissListener = listener;
        mCommonShareManager.setShowOrDismissListener(mCommonShowOrDismissListener);
    }

    private CommonShareManager.OnShareCancelListener mCommonShareCancelListener = new CommonShareManager.OnShareCancelListener() {
        @Override
        public void onShareCancel() {
            if (mShareCancelListener != null) {
                mShareCancelListener.onCancel();
            }
        }
    };

    public ShareManager setIsShowFans(boolean isShowFans) {
        mCommonShareManager.enableFansGroup(isShowFans);
        return this;
    }

    public ShareManager setShareEntity(ShareEntity shareEntity) {
        mCommonShareManager.setShareEntity(shareEntity);
        return this;
    }

    public ShareManager setTitle(String title) {
        mCommonShareManager.setTitle(title);
        return this;
    }

    public ShareManager setUrl(String url) {
        mCommonShareManager.setUrl(url);
        return this;
    }

    public ShareManager setImageUrl(String imageUrl) {
        mCommonShareManager.setImageUrl(imageUrl);
        return this;
    }

    public ShareManager setText(String text) {
        mCommonShareManager.setText(text);
        return this;
    }

    public ShareManager setMediaType(String mediaType) {
        mCommonShareManager.setMediaType(mediaType);
        return this;
    }

    public ShareManager setDismissCallback(Runnable callback) {
        mCommonShareManager.setDismissCallback(callback);
        return this;
    }

    public ShareManager setCompleteCallback(Runnable callback) {
        mCommonShareManager.setCompleteCallback(callback);
        return this;
    }

    public void share(MediaType type) {
        // Converts the enum with toString and delegates to share(String).
        String localMediaType = type.toString();
        share(localMediaType);
    }

    public void share(String mediaType) {
        // Remembers the media type, then asks the library to share directly to it, without the
        // dialog.
        this.mMediaType = mediaType;
        this.mCommonShareManager.share(mMediaType);
    }

    public boolean isIsBaiduShareCode() {
        return mCommonShareManager.isIsBaiduShareCode();
    }

    public ShareEntity getShareEntity() {
        return this.mCommonShareManager.getShareEntity();
    }

    /**
     * Returns without showing when no share entity is set or the view is null. Otherwise it uses
     * the view's own context.
     */
    public void show(View view) {
        if (getShareEntity() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        show(view.getContext());
    }

    public void show(Context context) {
        show(context, null);
    }

    /**
     * Needs a share entity. It runs Fresco initialization before the dialog opens and keeps the
     * context for shareToMore. The friends callback is passed through, and the library's third
     * argument is null.
     */
    public void show(Context context, CommonShareDialog.LoadRecentFriendsCallback callback) {
        if (getShareEntity() == null) {
            return;
        }
        FrescoInit.getInstance().initialize();
        mContext = context;
        this.mCommonShareManager.show(context, callback, null);
    }

    public void dismiss() {
        this.mCommonShareManager.dismiss();
    }

    /**
     * Does nothing without a share entity or with an empty imgDownUrl. Otherwise it fetches the
     * image, then builds one explicit text/plain ACTION_SEND intent for each installed activity
     * that accepts one, except filtered packages.
     */
    public void shareToMore() {
        if (getShareEntity() == null) {
            return;
        }
        if (TextUtils.isEmpty(getShareEntity().imgDownUrl)) {
            return;
        }
        // Success is reported before any chooser appears. It fires even when no target is found or
        // the user leaves the chooser.
        if (mShareSuccessListener != null) {
            mShareSuccessListener.onShareSuccess();
        }
        fetchImg(this.mContext, getShareEntity().imgDownUrl,
                new OnImageFetchListener() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        List<ResolveInfo> resInfo = mContext
                                .getPackageManager().queryIntentActivities(
                                        shareIntent, 0);
                        if (!resInfo.isEmpty()) {
                            List<Intent> targetShareIntents = new ArrayList<Intent>();
                            for (ResolveInfo resolveInfo : resInfo) {
                                ActivityInfo info = resolveInfo.activityInfo;
                                String packageName = info.packageName;
                                // A package is skipped when its name contains any of the three
                                // listed substrings. Because this is a substring test, related
                                // packages whose names contain them are skipped too.
                                if (packageName.contains("com.tencent.mobileqq")
                                        || packageName
                                                .contains("com.tencent.mm")
                                        || packageName
                                                .contains("com.baidu.hi")) {
                                    // 过滤QQ，微信，百度私信
                                    continue;
                                }
                                Intent intent = new Intent(
                                        Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // Setting both class and package makes each intent open exactly
                                // that resolved activity.
                                intent.setClassName(packageName, info.name);
                                intent.setPackage(packageName);
                                intent.putExtra(Intent.EXTRA_SUBJECT,
                                        getShareEntity().title);
                                // The Bluetooth target receives only the link. Every other target
                                // gets the summary followed by the link in brackets, so summary S
                                // with link L gives "S【L】".
                                if (packageName.equals("com.android.bluetooth")) {
                                    intent.putExtra(Intent.EXTRA_TEXT,
                                            getShareEntity().mLinkUrl);
                                } else {
                                    intent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            getShareEntity().mSummary
                                                    + "【"
                                                    + getShareEntity().mLinkUrl
                                                    + "】");
                                }
                                targetShareIntents.add(intent);
                            }
                            if (targetShareIntents.size() > 0) {
                                // The first intent becomes the chooser's target and the rest go
                                // into EXTRA_INITIAL_INTENTS. With targets A, B and C, the chooser
                                // opens on A's intent with B and C added as extra entries.
                                Intent intent = targetShareIntents.remove(0);
                                intent = Intent.createChooser(intent, "分享到");
                                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                        targetShareIntents
                                                .toArray(new Parcelable[] {}));
                                if(mFromWebView) {
                                    SchemeUtils.startActivityFromWebView(mContext, intent);
                                } else {
                                    mContext.startActivity(intent);
                                }
                            } else {
                                // Reached only when targets were found but all were filtered out.
                                // If the query returned nothing at all, no toast appears.
                                MToast.showToastMessage(R.string.share_more_no_available);
                            }
                        }
                    }
                });
    }

    /**
     * An empty URL or a failed load falls back to the app_icon drawable, so each reported outcome
     * hands the listener a bitmap. A null listener is allowed.
     */
    private static void fetchImg(Context context, String imgUrl, final OnImageFetchListener listener) {
        if(TextUtils.isEmpty(imgUrl)) {
            // 图片不見了
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_icon);
            if(listener != null) {
                listener.onFinish(bitmap);
            }
            return;
        }
        ImageLoaderUtil.loadBitmapFromUri(imgUrl, new ImageLoaderUtil.LoadListener<Bitmap>() {
            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                if(listener != null) {
                    listener.onFinish(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String uri) {
                // 此处应使用默认图片作为分享的图片
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.app_icon);
                if(listener != null) {
                    listener.onFinish(bitmap);
                }
            }
        });
    }

    /**
     * Receives the bitmap produced by fetchImg.
     */
    interface OnImageFetchListener{
        void onFinish(Bitmap bitmap);
    }

    public interface OnShowOrDismissListener{
        void onShow();
        void onDismiss();
    }

    /**
     * icPos is the clicked icon's position. Position 7 additionally triggers shareToMore after
     * this callback.
     */
    public interface OnShareIconClickListener{
        /**
         * @param type 分享方式
         */
        void onClick(int icPos, String type);
    }

    /**
     * Called for a library success, for the share-code positive button, and at the start of
     * shareToMore.
     */
    public interface OnShareSuccessListener{
        void onShareSuccess();
    }

    /**
     * Called for a library cancel and for the share-code negative button.
     */
    public interface OnShareCancelListener{
        void onCancel();
    }

}
