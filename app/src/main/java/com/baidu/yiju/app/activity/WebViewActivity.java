/*
 * Shows a web page inside a native screen with a configurable title bar, share button, optional
 * right-hand icon, game navigator and close-by-broadcast support. Launch extras are read in
 * onQueryArguments and parseIntent, which fill the URL, the Style, the share data and the
 * behaviour flags. refreshUI then loads the URL and refresStyle applies the Style to the title
 * bar, the status-bar filler, the web view's top margin and the game navigator. The page can
 * reshape the screen at runtime through the public setters, which reuse the same refresh paths.
 * When the web view has no history left, back presses and the title-bar buttons go through
 * finishDetain, which may first run a page-supplied script once.
 */
package com.baidu.yiju.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hao123.framework.utils.StringUtils;
import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.external.share.ShareManager;
import com.baidu.yiju.app.login.LoginController;
import com.baidu.yiju.app.manager.MatrixTaskManager;
import com.baidu.yiju.app.manager.WebViewCacheManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.scheme.matcher.MatrixTaskSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.SaveFileSchemeMatcher;
import com.baidu.yiju.app.scheme.matcher.TaskCallbackSchemeMatcher;
import com.baidu.yiju.app.shake.ShakeMusicPlayManager;
import com.baidu.yiju.app.shake.WebViewShakeManager;
import com.baidu.yiju.app.widget.WebView;
import com.baidu.yiju.app.widget.WebViewGameNavigator;
import com.baidu.yiju.app.widget.WebViewWithState;
import com.baidu.yiju.utils.ActivityPendingTransitionFactory;
import com.baidu.yiju.utils.JavaTypesHelper;
import com.baidu.yiju.utils.UiUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import com.baidu.hao123.framework.activity.SelfApplyTint;
import common.constants.MessageEvents;
import common.share.ShareEntity;
import common.ui.widget.MyImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The scheme host here is the same webview host that start builds into its scheme address, so
 * those launches reach this screen.
 */
@Schemer(host = "webview", path = "")
public class WebViewActivity extends BaseSwipeActivity implements SelfApplyTint, WebViewWithState.WebViewClientCallback,
        SaveFileSchemeMatcher.RwExternalStorageListener, WebView.WebViewScrollListener {

    /**
     * Extra read as a string and parsed to an int: a value of 0 or below disables swipe-back, and
     * a missing or non-numeric value keeps it on; startGame sends "0".
     */
    public static final String KEY_SWIPE_BACK = "swipeBack";
    /**
     * Extra holding Style JSON, decoded by Style.parse(String) in parseIntent and produced by
     * Style.toJSON in startGame.
     */
    public static final String KEY_STYLE = "style";
    /**
     * Boolean extra; when true, onPageFinished injects two scripts that remove specific page
     * elements each time the DOM changes.
     */
    public static final String TAG_KILL_AD = "tag_kill_ad";
    private static final String TAG_SHOW_SHARE = "tag_show_share";
    public static final int REQUEST_PERMISSION_RW_STORAGE = 1003;
    /**
     * Written by start and read in onQueryArguments; parseIntent runs afterwards, so a "tab" or
     * "tag" extra overrides these.
     */
    private final static String PAGE_PRETAB = "page_pretab";
    private final static String PAGE_PRETAG = "page_pretag";
    /**
     * Starts as the inverse of Style.mTitlebar and can then be overridden by the isHideTitleBar
     * extra.
     */
    protected boolean mIsHideTitleBar = false;
    /**
     * When true, every onResume calls the page's rankPageLogin() script.
     */
    protected boolean mIsSyncLoginStatus = false;
    protected MyImageView imgClose;
    protected TextView tvTitle;
    protected MyImageView mRightBtn;
    protected View mTitleBar;
    protected View nightModeCover;
    protected RelativeLayout mRoot;
    /**
     * Taken from WebViewCacheManager in initWebView rather than from the layout, and added at
     * index 0 so the title bar and other root children draw above it.
     */
    protected WebViewWithState mWebview;
    protected String mUrl;
    private WebViewShakeManager mShakeManager;
    /**
     * 关闭按钮
     */
    private TextView mCloseTV;
    /**
     * Only created when recClose is requested; parseIntent unregisters the previous instance
     * before replacing it.
     */
    private MyBroadcastReceiver mWebViewCloseReceiver;
    private String mTitle;
    private String mTab;
    private String mWebTitle = "";
    private boolean mIsGRanted;
    private LinearLayout mLeftLayout;
    /**
     * Drives mRightBtn visibility in every theme method and in onApplyData; setShareEntity turns
     * it on or off.
     */
    private boolean mShowShare = false;
    private boolean mLoadKillAdJs = false;
    /**
     * Wall-clock time of the last refreshUI, exposed through getUrlLoadingMoment.
     */
    private long mUrlLoadMoment = 0;
    private String mFrom;
    private ShareEntity mShareEntity;
    private View mTitleContainer;
    private View mTitleFillView;
    /**
     * Scheme stored by setSchemeBundle and replayed by handleAfterPermission after storage
     * permission is granted.
     */
    private SchemeBuilder builder;
    /**
     * Scroll distance, in pixels, over which the immersion title bar fades from transparent to
     * opaque; 100dp is 300px on a 3x-density screen.
     */
    private float mScrollSlop = UiUtil.dip2px(com.baidu.yiju.app.Application.get(), 100.0f);
    /**
     * Height of the title filler view, and the negative top margin that pulls the web view under
     * the status bar.
     */
    private int mStatusBarHeight = UiUtil.getStatusBarHeight();
    /**
     * Top margin given to the web view when the title bar is shown and the theme is not immersion.
     */
    private int mTitleContainerHeight = UiUtil.dip2px(Application.get(), 44.0f);
    /**
     * Set while an immersion page is scrolled within mScrollSlop, so the first scroll beyond it
     * paints the solid title colour once instead of on every event.
     */
    private boolean mNeedSetEndColor;
    public boolean mIsCloseBackResource;
    public int mCloseAnimType;
    /**
     * Makes the page's back script run only on the first back action; later back actions close the
     * screen.
     */
    private boolean hasShowedDetainDialog;
    private String mBackJsFunction;
    /**
     * True when the URL carries page_from=live as a query parameter, checked by containParams.
     */
    private boolean mPageFromLive;
    private boolean mBackhandlerEnabled;
    private String mCloseTargetScheme;
    /**
     * True between onResume and onPause; setShakeEnabled registers shake detection right away only
     * while this holds.
     */
    public boolean mIsVisiable;
    private boolean mShakeEnabled;
    private View mTitleBarBottomLine;
    private ViewStub mTaskViewStub;
    private FrameLayout mTaskContainer;
    private MatrixTaskManager mTaskManager;
    private WebViewGameNavigator mGameNavigator;
    /**
     * Set by parseIntent and setStyle. Style.parse(String) falls back to a default Style, so
     * parseIntent always leaves this non-null.
     */
    private Style mStyle;
    private SimpleDraweeView mSubRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Most of the screen setup happens inside this try block.
        super.onCreate(savedInstanceState);
        mPageTab = "webview";
        // Any exception from inflating the layout, registering with EventBus or the first refresh
        // finishes the activity instead of letting the exception escape onCreate.
        try {
            setContentView(R.layout.activity_webview);
            EventBus.getDefault().register(this);
            refreshUI();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent(intent);
        refreshUI();
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mRoot = (RelativeLayout) findViewById(R.id.root);
        imgClose = (MyImageView) findViewById(R.id.titlebar_imgleft);
        tvTitle = (TextView) findViewById(R.id.titlebar_title);
        mTitleBar = findViewById(R.id.titlebar);
        mTitleContainer = mTitleBar.findViewById(R.id.title_container);
        mTitleFillView = (View) mTitleBar.findViewById(R.id.title_fillView);
        mRightBtn = (MyImageView) findViewById(R.id.titlebar_imgright);
        nightModeCover = findViewById(R.id.night_mode_cover);
        mCloseTV = (TextView) findViewById(R.id.titlebar_close);
        // Fixed grey for the close text, set in code.
        mCloseTV.setTextColor(Color.parseColor("#858585"));
        mLeftLayout = (LinearLayout) findViewById(R.id.titlebar_left_layout);
        mGameNavigator = (WebViewGameNavigator) findViewById(R.id.game_navigator);
        mTitleBarBottomLine = findViewById(R.id.bottom_line_id);
        mSubRightButton = (SimpleDraweeView) findViewById(R.id.sub_right_button);
        // Must come after the lookups above, because setMargins and addView use mTitleFillView and
        // mRoot.
        initWebView();
    }

    private void initWebView() {
        mWebview = WebViewCacheManager.getInstance().obtainNgWebView(this);
        mWebview.setFitsSystemWindows(true);
        mWebview.covertContextToActivity(this);
        setMargins();
        mRoot.addView(mWebview, 0);
    }

    /**
     * Sizes the status-bar filler and gives the web view full-parent layout params with a negative
     * top margin equal to the status-bar height, so by default its content starts under the status
     * bar. refresStyle later rewrites that margin for the active style.
     */
    private void setMargins() {
        if (mTitleFillView != null && mWebview != null) {
            final ViewGroup.LayoutParams statusLayoutParams = mTitleFillView.getLayoutParams();
            statusLayoutParams.height = mStatusBarHeight;

            final RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webViewLayoutParams.setMargins(0, -mStatusBarHeight, 0, 0);
            mWebview.setLayoutParams(webViewLayoutParams);
            // Registers this activity for the scroll events that drive the immersion title-bar
            // fade in onScrollChanged.
            mWebview.setWebViewScrollListener(this);
        }
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);
        mPagePreTab = intent.getStringExtra(PAGE_PRETAB);
        mPagePreTag = intent.getStringExtra(PAGE_PRETAG);
        mFrom = intent.getStringExtra("from");
        mTab = intent.getStringExtra("tab");
        // Int extra; only the value 1 switches to the close-style back icon and enables closeAnim.
        mIsCloseBackResource = intent.getIntExtra("isCloseBackResource", 0) == 1;
        mCloseAnimType = intent.getIntExtra("anim_type", 0);
        mCloseTargetScheme = intent.getStringExtra("close_target_scheme");
        parseIntent(intent);
        // String comparison, so only the exact string "1" shows the share button; start writes "1"
        // or "0".
        mShowShare = TextUtils.equals(intent.getStringExtra("isShowShare"), "1");
        if (mShowShare) {
            //解析分享所需信息，初始化
            ShareEntity shareEntity = new ShareEntity();
            String shareInfo = intent.getStringExtra("shareInfo");
            String command = intent.getStringExtra("command");
            if (!TextUtils.isEmpty(command)) {
                shareEntity.setmBaiduCodeShareInfo(command);
            }
            // A missing or non-numeric tokenType throws inside the try and leaves tokenType at the
            // ShareEntity default.
            try {
                String tokenType = intent.getStringExtra("tokenType");
                shareEntity.tokenType = Integer.parseInt(tokenType);
            } catch (Exception e) {
            }
            // Assigned before shareInfo is parsed, so the button still has an entity, with command
            // and tokenType set, when shareInfo is missing or is not valid JSON.
            mShareEntity = shareEntity;
            if (!TextUtils.isEmpty(shareInfo)) {
                // A JSONException keeps every field filled up to the failing point; the opt calls
                // themselves do not throw on missing keys.
                try {
                    JSONObject jsonObject = new JSONObject(shareInfo);
                    shareEntity.imgDownUrl = jsonObject.optString("icon", "");
                    shareEntity.mLinkUrl = jsonObject.optString("link", "");

                    shareEntity.title = jsonObject.optString("title", "");
                    shareEntity.mSummary = jsonObject.optString("content", "");
                    // The integer type is stored as a string, for example 2 becomes "2", and a
                    // missing type becomes "0".
                    shareEntity.type = jsonObject.optInt("type", 0) + "";
                    // Each of the five optional per-channel objects gets its own ShareInfo only
                    // when present, with shareType defaulting to "0"; absent channels leave their
                    // field untouched.
                    JSONObject wechatFriend = jsonObject.optJSONObject("weixin_friend");
                    if (wechatFriend != null) {
                        shareEntity.weiXinShareInfo = new ShareEntity.ShareInfo();
                        shareEntity.weiXinShareInfo.title = wechatFriend.optString("title");
                        shareEntity.weiXinShareInfo.content = wechatFriend.optString("content");
                        shareEntity.weiXinShareInfo.link = wechatFriend.optString("link");
                        shareEntity.weiXinShareInfo.icon = wechatFriend.optString("icon");
                        shareEntity.weiXinShareInfo.shareType = wechatFriend.optString("type", "0");
                    }
                    JSONObject wechat = jsonObject.optJSONObject("weixin");
                    if (wechat != null) {
                        shareEntity.timeLineShareInfo = new ShareEntity.ShareInfo();
                        shareEntity.timeLineShareInfo.title = wechat.optString("title");
                        shareEntity.timeLineShareInfo.content = wechat.optString("content");
                        shareEntity.timeLineShareInfo.link = wechat.optString("link");
                        shareEntity.timeLineShareInfo.icon = wechat.optString("icon");
                        shareEntity.timeLineShareInfo.shareType = wechat.optString("type", "0");
                    }
                    JSONObject qqFriend = jsonObject.optJSONObject("qq_friend");
                    if (qqFriend != null) {
                        shareEntity.qqShareInfo = new ShareEntity.ShareInfo();
                        shareEntity.qqShareInfo.title = qqFriend.optString("title");
                        shareEntity.qqShareInfo.content = qqFriend.optString("content");
                        shareEntity.qqShareInfo.link = qqFriend.optString("link");
                        shareEntity.qqShareInfo.icon = qqFriend.optString("icon");
                        shareEntity.qqShareInfo.shareType = qqFriend.optString("type", "0");
                    }
                    JSONObject qzone = jsonObject.optJSONObject("qq_zone");
                    if (qzone != null) {
                        shareEntity.qZoneShareInfo = new ShareEntity.ShareInfo();
                        shareEntity.qZoneShareInfo.title = qzone.optString("title");
                        shareEntity.qZoneShareInfo.content = qzone.optString("content");
                        shareEntity.qZoneShareInfo.link = qzone.optString("link");
                        shareEntity.qZoneShareInfo.icon = qzone.optString("icon");
                        shareEntity.qZoneShareInfo.shareType = qzone.optString("type", "0");
                    }
                    final JSONObject weibo = jsonObject.optJSONObject("weibo");
                    if (weibo != null) {
                        shareEntity.weiBoShareInfo = new ShareEntity.ShareInfo();
                        shareEntity.weiBoShareInfo.title = weibo.optString("title");
                        shareEntity.weiBoShareInfo.content = weibo.optString("content");
                        shareEntity.weiBoShareInfo.link = weibo.optString("link");
                        shareEntity.weiBoShareInfo.icon = weibo.optString("icon");
                        shareEntity.weiBoShareInfo.shareType = weibo.optString("type", "0");
                    }
                    mShareEntity = shareEntity;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        final View.OnClickListener goBackListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // goBackIfNeed returning false means there was nothing to go back to, so the
                // screen closes with its close animation.
                if (!mWebview.goBackIfNeed()) {
                    finishDetain();
                    closeAnim();
                }
            }
        };

        final View.OnClickListener closeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close skips page history and the close animation and goes straight to the detain
                // or finish logic.
                finishDetain();
            }
        };

        mLeftLayout.setOnClickListener(goBackListener);
        mCloseTV.setOnClickListener(closeListener);
        // Routes the web view's page callbacks (titles, page finish, errors) to this activity.
        mWebview.setWebViewClientCallBack(this);
        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.this.shareWeb();
            }
        });

        // The game navigator reuses the title-bar listeners, so in-game back and close behave the
        // same way as the title bar.
        mGameNavigator.setBackOnClickListener(goBackListener);
        mGameNavigator.setCloseOnClickListener(closeListener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // Returning false lets the web view load every URL itself.
        return false;
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(android.webkit.WebView webView, String url) {

        if (mCloseTV != null && webView != null) {
            // The close text appears only when there is page history to leave behind. INVISIBLE
            // rather than GONE keeps its space in the title bar.
            if (webView.canGoBack()) {
                mCloseTV.setVisibility(View.VISIBLE);
            } else {
                mCloseTV.setVisibility(View.INVISIBLE);
            }
        }
        // 注入js移除页面中的广告元素
        if (mLoadKillAdJs && null != webView) {
            // Each script registers a DOMSubtreeModified listener, so the targeted element is
            // removed again if the page re-inserts it later.
            String jsObj = "javascript: function _remove(){ var obj = document.getElementById('j_sport'); if(obj){obj.parentNode.removeChild(obj)}; } document.addEventListener('DOMSubtreeModified', _remove, false);";
            webView.loadUrl(jsObj);

            jsObj = "javascript: function _remove(){ var obj = document.getElementsByClassName('o-page-ad2')[0]; if(obj){obj.parentNode.removeChild(obj)}; } document.addEventListener('DOMSubtreeModified', _remove, false);";
            webView.loadUrl(jsObj);
        }
        // Tracks the page actually finished, so after in-page navigation mUrl holds the current
        // address rather than the launch URL.
        this.mUrl = url;
        if (webView != null) {
            this.mWebTitle = webView.getTitle();
        }

    }

    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        if (tvTitle != null) {
            this.mTitle = title;
            tvTitle.setText(title);
        }
    }

    /**
     * Opens the share panel anchored on mRoot; without a share entity the tap does nothing.
     */
    private void shareWeb() {
        if (mShareEntity == null) {
            return;
        }
        final ShareManager s = new ShareManager(this);
        s.setShareEntity(mShareEntity).setFromWebView(true).show(mRoot);
        s.setShareClickListener(new ShareManager.OnShareIconClickListener() {
            @Override
            public void onClick(int shareType, final String uid) {
            }
        });
    }

    @Override
    protected void onApplyData() {
        super.onApplyData();
        if (mIsCloseBackResource) {
            // The theme methods called from refresStyle also set this icon.
            imgClose.setImageResource(R.drawable.publish_close_press);
        }
        mWebview.setTopLoadingEnable(true);
        mWebview.setCenterLoadingEnable(false);
        mWebview.setTab(mTab);
        if (mShowShare) {
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebview.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebview.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishDetain();
            closeAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsSyncLoginStatus && mWebview != null) {
            mWebview.loadUrl("javascript:rankPageLogin()");
        }

        // TaskCallbackSchemeMatcher.sTaskCallback is a static string that is loaded as a URL on
        // every resume while it is non-empty.
        if (mWebview != null && !TextUtils.isEmpty(TaskCallbackSchemeMatcher.sTaskCallback)) {
            mWebview.loadUrl(TaskCallbackSchemeMatcher.sTaskCallback);
        }
        mIsVisiable = true;
        if (mShakeEnabled) {
            // The shake manager is created lazily, on the first resume after shake was enabled.
            if (mShakeManager == null && mWebview != null) {
                mShakeManager = new WebViewShakeManager(mWebview.getmWebview());
            }
            if (mShakeManager != null) {
                mShakeManager.registerWebViewShake();
            }
        }
        if (mWebview != null) {
            mWebview.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsVisiable = false;
        if (mShakeManager != null) {
            mShakeManager.unregisterHomeShakeListener();
        }
        if (ShakeMusicPlayManager.getInstance().getPlayStatus() == ShakeMusicPlayManager.PlayStatus.PLAYING) {
            ShakeMusicPlayManager.getInstance().stop();
        }
        mWebview.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebview != null) {
            mWebview.destroy();
        }
        if (mShakeManager != null) {
            mShakeManager.release();
        }
        if (mWebViewCloseReceiver != null) {
            mWebViewCloseReceiver.unregister();
        }
        EventBus.getDefault().unregister(this);
        LoginController.synWeb2NativeLogin();
    }

    private void parseIntent(Intent intent) {
        // A missing or malformed style string yields a default Style: title bar shown, white
        // theme, not a game.
        mStyle = Style.parse(intent.getStringExtra(KEY_STYLE));
        mIsHideTitleBar = !mStyle.mTitlebar;
        //解析url，title，是否刷新登录状态，是否显示分享，是否去广告等 信息
        mUrl = intent.getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = intent.getStringExtra("url_key");
        }
        // With neither extra set, a parameter-error toast is shown and finish is requested.
        if (TextUtils.isEmpty(mUrl)) {
            showToastMessage(R.string.param_error);
            finish();
        }
        // Location parameters are appended before any URL checks below, so those checks see the
        // final URL.
        addLocationParams(intent);
        mTitle = intent.getStringExtra("title");
        mLoadKillAdJs = intent.getBooleanExtra(TAG_KILL_AD, false);
        if (intent.hasExtra("tab")) {
            mPagePreTab = intent.getStringExtra("tab");
        }
        if (intent.hasExtra("tag")) {
            mPagePreTag = intent.getStringExtra("tag");
        }
        if (intent.hasExtra("source")) {
            mPageSource = intent.getStringExtra("source");
        }
        if (intent.hasExtra("loc")) {
            mPagePreLoc = intent.getStringExtra("loc");
        }
        // Defaults to 1, so a missing or unparsable extra keeps swipe-back enabled.
        int isSwipeBack = 1;
        try {
            isSwipeBack = Integer.parseInt(intent.getStringExtra(KEY_SWIPE_BACK));
        } catch (Exception e) {
        }
        setSwipeEnable(isSwipeBack > 0);
        // When present, this extra overrides the Style's title-bar flag; any value other than
        // exactly "true" shows the title bar.
        if (intent.hasExtra("isHideTitleBar")) {
            String str = intent.getStringExtra("isHideTitleBar");
            if ("true".equals(str)) {
                mIsHideTitleBar = true;
            } else {
                mIsHideTitleBar = false;
            }
        }
        // Any value other than exactly "true" turns login syncing off.
        if (intent.hasExtra("isSyncLoginStatus")) {
            String str = intent.getStringExtra("isSyncLoginStatus");
            if ("true".equals(str)) {
                mIsSyncLoginStatus = true;
            } else {
                mIsSyncLoginStatus = false;
            }
        }
        mPageFromLive = containParams(mUrl, "page_from=live");
        // Close-by-broadcast is requested by a non-zero int extra or by a recClose=1 query
        // parameter, for example "...?a=1&recClose=1".
        boolean recClose = (intent.hasExtra("recClose") && intent.getIntExtra("recClose", 0) != 0)
                || (mUrl != null && (mUrl.contains("?recClose=1") || mUrl.contains("&recClose=1")));
        if (recClose) {
            // Unregisters the old receiver first, so repeated onNewIntent calls never leave two
            // receivers registered.
            if (mWebViewCloseReceiver != null) {
                mWebViewCloseReceiver.unregister();
            }
            mWebViewCloseReceiver = new MyBroadcastReceiver();
            mWebViewCloseReceiver.register(this);
        }
    }

    /**
     * Matches only when the parameter follows "?" or "&". For example "x?page_from=live" matches,
     * but "page_from=live" with no separator in front does not; an empty uri or param gives false.
     */
    private boolean containParams(String uri, String param) {
        return !(TextUtils.isEmpty(uri) || TextUtils.isEmpty(param)) && (uri.contains("?" + param) || uri.contains(
                "&" + param));
    }

    /**
     * 在url后面拼上用户的位置信息
     */
    private void addLocationParams(Intent data) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        final StringBuilder url = new StringBuilder(mUrl);
        if (data.getStringExtra("userlat") != null) {
            url.append(url.indexOf("?") < 0 ? "?userlat=" : "&userlat=");
            url.append(data.getStringExtra("userlat"));
        }
        if (data.getStringExtra("userlng") != null) {
            url.append(url.indexOf("?") < 0 ? "?userlng=" : "&userlng=");
            url.append(data.getStringExtra("userlng"));
        }
        mUrl = url.toString();
    }

    /**
     * Stamps the load time, loads mUrl, shows the launch title and applies the current Style; it
     * returns early if the web view was never built.
     */
    private void refreshUI() {
        //如果webview为null，则不用刷新了
        if (mWebview == null) {
            return;
        }
        mUrlLoadMoment = System.currentTimeMillis();
        mWebview.setDataSource(mUrl);
        tvTitle.setText(mTitle);
        refresStyle();
    }
    
    /**
     * Order matters: the theme sets colours first, then the title and filler visibility and
     * status-bar icon mode are set, then the web view margin and the game navigator are placed.
     */
    private void refresStyle() {
        //刷新标题栏颜色
        refreshTitlebarTheme(mStyle.mTitlebarTheme);
        mWebview.setWebViewBackgroundColor(getColor(mStyle.mWebViewColor));
        // With the title hidden and fillstatusbar set, the filler is removed and the page draws
        // under the status bar with non-dark status icons. Without fillstatusbar the filler stays
        // and keeps the theme colour.
        if (mIsHideTitleBar) {
            mTitleContainer.setVisibility(View.GONE);
            // 填充statusbar
            if (mStyle.mFillStatusBar) {
                mTitleFillView.setVisibility(View.GONE);
                setStatusBarDarkMode(false);
            } else {
                mTitleFillView.setVisibility(View.VISIBLE);
                // Dark status-bar icons are used only for the white theme.
                setStatusBarDarkMode(mStyle.mTitlebarTheme == Style.TITLEBAR_THEME_WHITE);
            }
        } else {
            mTitleFillView.setVisibility(View.VISIBLE);
            mTitleContainer.setVisibility(View.VISIBLE);
            setStatusBarDarkMode(mStyle.mTitlebarTheme == Style.TITLEBAR_THEME_WHITE);
        }
        // The top margin follows the style: immersion -> minus the status-bar height (the page
        // sits under both bars); hidden title with fill -> minus the status-bar height; hidden
        // title without fill -> 0; visible title -> 44dp.
        final ViewGroup.LayoutParams webViewLayoutParams = mWebview.getLayoutParams();
        if (webViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webViewLayoutParams;
            if (mStyle.mTitlebarTheme == Style.TITLEBAR_THEME_IMMERSION) {
                marginLayoutParams.topMargin = -mStatusBarHeight;
            } else {
                if (mIsHideTitleBar) {
                    if (mStyle.mFillStatusBar) {
                        marginLayoutParams.topMargin = -mStatusBarHeight;
                    } else {
                        marginLayoutParams.topMargin = 0;
                    }
                } else {
                    marginLayoutParams.topMargin = mTitleContainerHeight;
                }
            }
        }
        // 游戏H5会加导航栏
        if (mStyle.mGame) {
            mGameNavigator.setVisibility(View.VISIBLE);
            // Orientation 1 means landscape: the navigator is rotated 90 degrees and pinned
            // bottom-right with a -12dp right margin and a 34dp bottom margin. Otherwise it sits
            // top-right, 12dp below the status bar and 10dp from the edge.
            if (mStyle.mOrientation == 1) {
                mGameNavigator.setRotation(90);
                // New params are built from the current ones, which copies only the width and
                // height, so rules from an earlier orientation (top versus bottom) do not carry
                // over.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        mGameNavigator.getLayoutParams());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.setMargins(0, 0, UnitUtils.dip2pix(WebViewActivity.this, -12),
                        UnitUtils.dip2pix(WebViewActivity.this, 34));
                mGameNavigator.setLayoutParams(layoutParams);
            } else {
                mGameNavigator.setRotation(0);
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        mGameNavigator.getLayoutParams());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.setMargins(0, UnitUtils.dip2pix(WebViewActivity.this, 12) + UiUtil.getStatusBarHeight(),
                        UnitUtils.dip2pix(WebViewActivity.this, 10), 0);
                mGameNavigator.setLayoutParams(layoutParams);
            }
        } else {
            mGameNavigator.setVisibility(View.GONE);
        }
    }

    /**
     * 更新标题栏主题
     */
    private void refreshTitlebarTheme(int titleBarTheme) {
        switch (titleBarTheme) {
            case Style.TITLEBAR_THEME_WHITE:
                setWhiteTheme();
                break;
            case Style.TITLEBAR_THEME_BLACK:
                setBlackTheme();
                break;
            case Style.TITLEBAR_THEME_IMMERSION:
                setImmersionTheme();
                break;
            case Style.TITLEBAR_THEME_COLOR:
                setColorTheme();
                break;
            default:
                setWhiteTheme();
        }
    }

    /**
     * Leaves the title container and filler backgrounds alone; onScrollChanged and
     * gradientTitleColor paint them as the page scrolls.
     */
    private void setImmersionTheme() {
        mRoot.setBackgroundResource(R.color.color_bg_default);
        tvTitle.setTextColor(Color.WHITE);
        if (mIsCloseBackResource) {
            imgClose.setImageResource(R.drawable.publish_close_white);
        } else {
            imgClose.setImageResource(R.drawable.back_white_press);
        }
        mRightBtn.setImageResource(R.drawable.user_share_press);
        mRightBtn.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
        mTitleBarBottomLine.setVisibility(View.GONE);
    }

    /**
     * The title colour comes from bg_color_titlebar through getColor, so an invalid value paints
     * white.
     */
    private void setColorTheme() {
        mRoot.setBackgroundResource(R.color.color_bg_default);
        int titleColor = getColor(mStyle.mTitleBarColor);
        mTitleContainer.setBackgroundColor(titleColor);
        mTitleFillView.setBackgroundColor(titleColor);
        tvTitle.setTextColor(Color.WHITE);
        if (mIsCloseBackResource) {
            imgClose.setImageResource(R.drawable.publish_close_white);
        } else {
            imgClose.setImageResource(R.drawable.back_white_press);
        }
        mRightBtn.setImageResource(R.drawable.user_share_press);
        mRightBtn.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
        mTitleBarBottomLine.setVisibility(View.GONE);
    }

    private void setBlackTheme() {
        mRoot.setBackgroundResource(R.color.color_bg_default);
        mTitleContainer.setBackgroundResource(R.color.color_bg_default);
        mTitleFillView.setBackgroundResource(R.color.color_bg_default);
        tvTitle.setTextColor(Color.WHITE);
        if (mIsCloseBackResource) {
            imgClose.setImageResource(R.drawable.publish_close_white);
        } else {
            imgClose.setImageResource(R.drawable.back_white_press);
        }
        mRightBtn.setImageResource(R.drawable.user_share_press);
        mRightBtn.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
        mTitleBarBottomLine.setVisibility(View.GONE);
    }

    /**
     * The only light theme: black title text, dark back icon and a visible bottom divider. It does
     * not change the share icon image.
     */
    private void setWhiteTheme() {
        mRoot.setBackgroundColor(Color.WHITE);
        mTitleContainer.setBackgroundColor(Color.WHITE);
        mTitleFillView.setBackgroundColor(Color.WHITE);
        tvTitle.setTextColor(Color.BLACK);
        if (mIsCloseBackResource) {
            imgClose.setImageResource(R.drawable.publish_close_press);
        } else {
            imgClose.setImageResource(R.drawable.topbar_back_black_press);
        }
        mRightBtn.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
        mTitleBarBottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Web调用更新分享功能
     */
    public void setShareEntity(ShareEntity shareEntity) {
        if (isDestroyed()) {
            return;
        }
        if (shareEntity == null) {
            // 没有分享对象时隐藏分享按钮
            mShowShare = false;
        } else {
            mShowShare = true;
            this.mShareEntity = shareEntity;
        }
        mRightBtn.setVisibility(mShowShare ? View.VISIBLE : View.GONE);
    }

    /**
     * Web调用自定义右侧按钮的功能
     */
    public void setSubRightButton(final Bundle rightButton) {
        if (isDestroyed()) {
            return;
        }
        if (rightButton == null) {
            mSubRightButton.setVisibility(View.GONE);
            return;
        }
        // 解析按钮所需的信息，将其并初始化
        final String targetSchema = rightButton.getString("targetSchema");
        // 当前图标
        final String iconUrl = rightButton.getString("iconURL");
        // 小图标相对于标题栏可视的宽高比例
        final String propotion = rightButton.getString("iconWH");
        // 指向的Tab
        final String tab = rightButton.getString("tab");

        if (TextUtils.isEmpty(targetSchema) || TextUtils.isEmpty(iconUrl)) {
            mSubRightButton.setVisibility(View.GONE);
            return;
        }
        // 加载图标
        final AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(iconUrl)
                .setAutoPlayAnimations(true)
                .build();
        // 兼容分享按钮的展示问题
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSubRightButton.getLayoutParams();
        // The margin leaves room for the share button only if it is visible at this moment. A
        // later setShareEntity does not move the icon.
        if (mRightBtn.getVisibility() == View.VISIBLE) {
            layoutParams.rightMargin = UiUtil.dip2px(this ,53);
        } else {
            layoutParams.rightMargin = UiUtil.dip2px(this ,12);
        }
        // 设置最大height和width
        float maxHeight = UiUtil.dip2px(this ,24);
        // The height is 24dp and the width is the height times iconWH, with 4.17 passed as
        // JavaTypesHelper.toFloat's fallback. At 3x density the height is 72px, and iconWH "2"
        // gives a width of about 144px.
        layoutParams.width = (int)(maxHeight * JavaTypesHelper.toFloat(propotion, 4.17f));
        layoutParams.height = (int)maxHeight;
        mSubRightButton.setLayoutParams(layoutParams);
        
        mSubRightButton.setVisibility(View.VISIBLE);
        mSubRightButton.setController(draweeController);
        mSubRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the icon opens its target scheme with request code 0.
                new SchemeBuilder(targetSchema).requestCode(0).go(WebViewActivity.this);
            }
        });
    }

    /**
     * Replaces the whole Style from the page's bundle and re-applies it. The isHideTitleBar extra
     * is not reapplied here, and NumberFormatException from Style.parse(Bundle) reaches the
     * caller.
     */
    public void setStyle(Bundle bundle) {
        mStyle = Style.parse(bundle);
        mIsHideTitleBar = !mStyle.mTitlebar;
        refresStyle();
    }

    public void hideLoading() {
        mWebview.hideLoadingView();
    }

    @Subscribe
    public void onEventMainThread(MessageEvents events) {

    }

    /**
     * 获取当前请求的url的moment时间
     */
    public long getUrlLoadingMoment() {
        return mUrlLoadMoment;
    }

    /**
     * Page-look settings shared by the launch JSON, the runtime bundle and startGame. All three
     * paths use the same key names, so toJSON output parses back through parse(String).
     */
    private static class Style {

        public static final String KEY_TITLEBAR_THEME = "titlebarcolor";
        public static final String KEY_FILL_STATUS_BAR = "fillstatusbar";
        public static final String KEY_BG_COLOR_TITLE = "bg_color_titlebar";
        public static final String KEY_BG_COLOR_PAGE = "bg_color_page";

        public static final String KEY_STATUSBAR = "statusbar";

        public static final String KEY_TITLEBAR = "titlebar";
        public static final String KEY_FULLSCREEN = "fullscreen";

        public static final String KEY_GAME = "game";

        public static final String KEY_ORIENTATION = "orientation";

        /**
         * Values of mTitlebarTheme, dispatched in refreshTitlebarTheme.
         */
        public static final int TITLEBAR_THEME_WHITE = 0;
        public static final int TITLEBAR_THEME_BLACK = 1;
        public static final int TITLEBAR_THEME_COLOR = 2;
        public static final int TITLEBAR_THEME_IMMERSION = 3;
        
        /**
         * Fallback colour for getColor and for unset colours; DEFAULT_COLOR_HEX is the RGB part
         * that gradientTitleColor uses when the title colour cannot be split.
         */
        public static final String DEFAULT_COLOR = "#ffffffff";
        public static final String DEFAULT_COLOR_HEX = "ffffff";
        
        
        /**
         * 是否显示标题栏
         */
        boolean mTitlebar = true;

        /**
         * 是否为游戏
         */
        boolean mGame = false;

        /**
         * 屏幕方向 0默认竖 1 横屏
         */
        int mOrientation = 0;

        /**
         * 标题栏相关配色 0默认 1 黑色背景 2 主题色背景 3 沉浸式
         */
        int mTitlebarTheme = 0;

        /**
         * Web是否填充StatusBar
         */
        boolean mFillStatusBar = false;

        /**
         * 若颜色为主题色，则需提供对应hex,格式 #ffffffff
         */
        String mTitleBarColor = DEFAULT_COLOR;

        /**
         * Web色相关
         */
        String mWebViewColor = DEFAULT_COLOR;

        /**
         * Flags are ints treated as true when above 0; for example {"titlebar":0,"game":1} gives
         * no title bar and game mode. Any parsing failure, including a null string, returns an
         * all-default Style.
         */
        static Style parse(String str) {

            Style style;

            try {
                final JSONObject jsonObject = new JSONObject(str);
                style = new Style();

                style.mTitlebar = (jsonObject.optInt(KEY_TITLEBAR, 1) > 0) ? true : false;
                style.mGame = (jsonObject.optInt(KEY_GAME, 0) > 0) ? true : false;
                style.mOrientation = jsonObject.optInt(KEY_ORIENTATION, 0);
                style.mTitlebarTheme = jsonObject.optInt(KEY_TITLEBAR_THEME, 0);
                style.mFillStatusBar = (jsonObject.optInt(KEY_FILL_STATUS_BAR, 0) > 0) ? true : false;
                style.mTitleBarColor = jsonObject.optString(KEY_BG_COLOR_TITLE, DEFAULT_COLOR);
                style.mWebViewColor = jsonObject.optString(KEY_BG_COLOR_PAGE, DEFAULT_COLOR);
            } catch (Exception ex) {
                style = new Style();
            }

            return style;
        }

        /**
         * Bundle values are strings parsed as ints, with the same defaults as the JSON path. A
         * non-numeric value throws NumberFormatException out of this method instead of falling
         * back.
         */
        static Style parse(Bundle bundle) throws NumberFormatException {

            Style style = new Style();

            style.mTitlebar = (Integer.parseInt(bundle.getString(KEY_TITLEBAR, "1")) > 0) ? true : false;
            style.mGame = (Integer.parseInt(bundle.getString(KEY_GAME, "0")) > 0) ? true : false;
            style.mOrientation = Integer.parseInt(bundle.getString(KEY_ORIENTATION, "0"));
            style.mTitlebarTheme = Integer.parseInt(bundle.getString(KEY_TITLEBAR_THEME, "0"));
            style.mFillStatusBar = (Integer.parseInt(bundle.getString(KEY_FILL_STATUS_BAR, "0")) > 0) ? true : false;
            style.mTitleBarColor = bundle.getString(KEY_BG_COLOR_TITLE, DEFAULT_COLOR);
            style.mWebViewColor = bundle.getString(KEY_BG_COLOR_PAGE, DEFAULT_COLOR);

            return style;
        }

        /**
         * Writes booleans as 1 or 0, matching the greater-than-zero test in parse.
         */
        JSONObject toJSON() {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_TITLEBAR, mTitlebar ? 1 : 0);
                jsonObject.put(KEY_GAME, mGame ? 1 : 0);
                jsonObject.put(KEY_ORIENTATION, mOrientation);
                jsonObject.put(KEY_TITLEBAR_THEME, mTitlebarTheme);
                jsonObject.put(KEY_FILL_STATUS_BAR, mFillStatusBar ? 1 : 0);
                jsonObject.put(KEY_BG_COLOR_TITLE, mTitleBarColor);
                jsonObject.put(KEY_BG_COLOR_PAGE, mWebViewColor);
            } catch (JSONException e) {
            }
            return jsonObject;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface TitleBarTheme {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_PERMISSION_RW_STORAGE)
    private void handleAfterPermission() {
        if (builder != null) {
            builder.go(this);
        }
    }

    /**
     * Returns true below Android M, or when both read and write storage are already held.
     * Otherwise it starts a request with a rationale dialog and returns false, and
     * handleAfterPermission continues after a grant.
     */
    @Override
    public boolean isPermission() {
        boolean isGRanted = false;
        String[] writeStorage = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || EasyPermissions.hasPermissions(WebViewActivity.this,
                writeStorage)) {
            isGRanted = true;
        } else {
            String text = getString(R.string.take_photo_sdcard_permission);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(WebViewActivity.this,
                    REQUEST_PERMISSION_RW_STORAGE, writeStorage).setRationale(text)
                    .setPositiveButtonText(R.string.setting_scan_dialog_btn_ok)
                    .setNegativeButtonText(R.string.setting_scan_dialog_btn_deny).build());
        }

        return isGRanted;
    }

    @Override
    public void setSchemeBundle(SchemeBuilder s) {
        builder = s;
    }

    /**
     * Applies a close transition only in close-style mode, and only for animation types 2 and 3;
     * other values keep the default transition.
     */
    public void closeAnim() {
        if (mIsCloseBackResource) {
            if (mCloseAnimType == 2) {
                ActivityPendingTransitionFactory.closeAnimation(this, 2);
            } else if (mCloseAnimType == 3) {
                ActivityPendingTransitionFactory.closeAnimation(this, 3);
            }
        }
    }

    public void setBackhandlerEnabled(boolean backhandlerEnabled) {
        mBackhandlerEnabled = backhandlerEnabled;
    }

    public void setHandleBackJsFunction(String function) {
        mBackJsFunction = function;
    }

    /**
     * Turns a function name into a call with one empty-string argument, adding the javascript:
     * prefix if it is missing. For example "onBack" becomes "javascript:onBack('')".
     */
    public void loadJavaScript(android.webkit.WebView webView, String javascript) {
        if (webView == null || TextUtils.isEmpty(javascript)) {
            return;
        }
        if (!javascript.startsWith("javascript:")) {
            javascript = "javascript:" + javascript + "('')";
        } else {
            javascript = javascript + "('')";
        }
        webView.loadUrl(javascript);
    }

    /**
     * 带拦截返回的finish
     * 1.判断是否注册返回拦截
     * 2.执行js回调或者finish
     */
    private void finishDetain() {
        if (mBackhandlerEnabled) {
            if (!TextUtils.isEmpty(mBackJsFunction) && !hasShowedDetainDialog) {
                loadJavaScript(mWebview.getmWebview(), mBackJsFunction);
                hasShowedDetainDialog = true;
            } else {
                if (!TextUtils.isEmpty(mCloseTargetScheme)) {
                    new SchemeBuilder(mCloseTargetScheme).go(this);
                    finish();
                } else {
                    finish();
                }
            }
        } else {
            if (!TextUtils.isEmpty(mCloseTargetScheme)) {
                new SchemeBuilder(mCloseTargetScheme).go(this);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Registration waits for onResume if the screen is not visible. Disabling only unregisters and
     * keeps the manager for reuse.
     */
    public void setShakeEnabled(boolean shakeEnabled) {
        mShakeEnabled = shakeEnabled;
        if (mShakeEnabled) {
            if (mIsVisiable) {
                if (mShakeManager == null) {
                    mShakeManager = new WebViewShakeManager(mWebview.getmWebview());
                }
                mShakeManager.registerWebViewShake();
            }
        } else {
            if (mShakeManager != null) {
                mShakeManager.unregisterHomeShakeListener();
            }
        }
    }

    public WebViewShakeManager getShakeManager() {
        return mShakeManager;
    }

    /**
     * 获取pretab
     */
    public String getPagePretab() {
        return mPagePreTab;
    }

    /**
     * 获取pretag
     */
    public String getPagePretag() {
        return mPagePreTag;
    }

    @Override
    public void setApplyTintView(View view) {
        setApplyTintViewSelf(view);
    }

    @Override
    public void setStatusBarDarkMode(boolean darkMode) {
        setStatusBarDarkModeSelf(darkMode);
    }

    /**
     * 沉浸式标题栏在 mScrollSlop 范围内随滑动渐变透明度，超出后恢复为标题栏色
     */
    @Override
    public void onScrollChanged(int l, int t, int oldL, int oldT) {
        float offset = t;
        if (offset <= mScrollSlop && mStyle.mTitlebarTheme == Style.TITLEBAR_THEME_IMMERSION) {
            mNeedSetEndColor = true;
            gradientTitleColor(offset / mScrollSlop);
        } else if (mNeedSetEndColor) {
            mNeedSetEndColor = false;
            int endColor = getColor(mStyle.mTitleBarColor);
            mTitleContainer.setBackgroundColor(endColor);
            mTitleFillView.setBackgroundColor(endColor);
        }
    }

    /**
     * 设置沉浸式标题栏渐变透明度
     *
     * @param percent 目前百分比
     */
    public void gradientTitleColor(float percent) {
        String alpha = Integer.toHexString((int)(percent * 255)).toLowerCase();
        // Pads single-digit hex, for example 0 becomes "00", so the colour string keeps eight hex
        // digits.
        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }
        String hexRgbDefault = null;
        if (mStyle.mTitleBarColor.contains("#")) {
            if (mStyle.mTitleBarColor.length() == 7) {
                hexRgbDefault = "#" + alpha + mStyle.mTitleBarColor.substring(1).toLowerCase();
            } else if (mStyle.mTitleBarColor.length() == 9) {
                hexRgbDefault = "#" + alpha + mStyle.mTitleBarColor.substring(3).toLowerCase();
            }
        }
        if (TextUtils.isEmpty(hexRgbDefault)) {
            hexRgbDefault = "#" + alpha + Style.DEFAULT_COLOR_HEX;
        }
        int endColor = getColor(hexRgbDefault);
        mTitleContainer.setBackgroundColor(endColor);
        mTitleFillView.setBackgroundColor(endColor);
    }

    /**
     * 解析颜色，解析失败时返回默认色
     */
    private int getColor(String s) {
        int color;
        try {
            color = Color.parseColor(s);
        } catch (Exception e) {
            color = Color.parseColor(Style.DEFAULT_COLOR);
        }
        return color;
    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, "", "");
    }

    /**
     * An empty pretab or pretag is not written as an extra.
     */
    public static void start(Context context, String url, String title, String pretab, String pretag) {
        start(context, url, title, false, false, pretab, pretag);
    }

    /**
     * @param context
     * @param url     启动的url
     * @param title   标题
     */
    public static void start(Context context, String url, String title, boolean isShowShare,
                             boolean killAd, String pretab, String pretag) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        intent.putExtra("isShowShare", isShowShare ? "1" : "0");
        intent.putExtra(TAG_KILL_AD, killAd);
        if (!StringUtils.isEmpty(pretab)) {
            intent.putExtra(PAGE_PRETAB, pretab);
        }
        if (!StringUtils.isEmpty(pretag)) {
            intent.putExtra(PAGE_PRETAG, pretag);
        }
        new SchemeBuilder("bdyiju://webview").extra(intent.getExtras()).go(context);
    }

    /**
     * Starts the activity directly with a game Style: navigator on, given orientation, title bar
     * hidden, swipe-back off. FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, which
     * Android requires in that case.
     */
    public static void startGame(final Context context, final String url, final int orientation) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url_key", url);
        Style style = new Style();
        style.mOrientation = orientation;
        style.mGame = true;
        style.mTitlebar = false;
        intent.putExtra("style", style.toJSON().toString());
        intent.putExtra("swipeBack", "0");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the task overlay only when MatrixTaskSchemeMatcher.sActionId is set. The ViewStub is
     * inflated at most once; after that the lookup may return null, and the kept mTaskContainer is
     * reused.
     */
    public void showTaskFloat(String taskText) {
        if (TextUtils.isEmpty(MatrixTaskSchemeMatcher.sActionId)) {
            return;
        }
        mTaskViewStub = (ViewStub) findViewById(R.id.view_stub_task);
        if (mTaskViewStub != null && mTaskContainer == null) {
            mTaskContainer = (FrameLayout) mTaskViewStub.inflate();
        }
        if (mTaskContainer == null) {
            return;
        }
        if (mTaskManager == null) {
            mTaskManager = new MatrixTaskManager();
        }
        mTaskManager.showTask(mTaskContainer, taskText);
    }

    /**
     * isHideTitleBar : true | false
     */
    public static String generateIsHideTitleBarSchemeParam(boolean isHideTitleBar) {
        if (isHideTitleBar) {
            return "&isHideTitleBar=true";
        } else {
            return "&isHideTitleBar=false";
        }
    }

    /**
     * isSyncLoginStatus : true | false
     */
    public static String generateIsSyncLoginStatusSchemeParam(boolean isSyncLoginStatus) {
        if (isSyncLoginStatus) {
            return "&isSyncLoginStatus=true";
        } else {
            return "&isSyncLoginStatus=false";
        }
    }

    /**
     * Finishes the activity when an action_close_webview broadcast arrives. It holds the activity
     * weakly so the registration alone does not keep the activity reachable.
     */
    private static class MyBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<Activity> reference;
        private boolean mReceiverTag;

        public MyBroadcastReceiver() {
        }

        public void register(Activity activity) {
            if (activity == null) {
                return;
            }
            reference = new WeakReference<Activity>(activity);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_close_webview");
            final String ACTION_PERMISSION = "com.baidu.minivideo.live.permission.DETAIL_BROADCAST";
            try {
                // The permission argument means only senders holding that permission reach this
                // receiver.
                activity.registerReceiver(this, filter, ACTION_PERMISSION, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Marks the receiver as registered so unregister runs only once; unregistering twice
            // would throw.
            mReceiverTag = true;
        }

        /**
         * If the activity is already gone, nothing is unregistered, but the flag is still cleared.
         */
        public void unregister() {
            final Activity activity = getRef();
            if (activity != null && mReceiverTag) {
                try {
                    activity.unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mReceiverTag = false;
        }

        private Activity getRef() {
            if (reference != null) {
                return reference.get();
            }
            return null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final Activity activity = getRef();
            if (intent != null && activity != null && TextUtils.equals("action_close_webview", intent.getAction())) {
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
