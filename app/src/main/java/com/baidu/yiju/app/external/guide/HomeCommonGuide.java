/*
 * Decides, from a reply delivered through the home index popup provider interface, whether to show
 * a popup on the home screen. It also tells HomeGuideLinkage subscribers whether a popup is
 * showing. builderRequestParams supplies the request parameters, receiveUpdateJson stores the
 * reply, and invokeLogic later checks that reply against the activity it is given. The reply and
 * the activity reference are static, so every instance shares them until release clears them. Of
 * the templates, only "teenager_mode" can display a dialog here.
 */
package com.baidu.yiju.app.external.guide;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.haokan.push.utils.PushUtils;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.home.TabTracker;
import com.baidu.yiju.app.feature.teenager.TeenagerModeConfig;
import com.baidu.yiju.app.feature.teenager.TeenagerModeManager;
import com.baidu.yiju.app.feature.teenager.TeenagerNoticeDialog;
import com.baidu.yiju.app.indexpop.IHomeIndexPopProvider;
import com.baidu.yiju.app.manager.DialogManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeCommonGuide implements IHomeIndexPopProvider {

    public static final String API_NAME = "popwindowapi";

    /**
     * Returned by key() as this provider's identifier.
     */
    public static final String KEY_POPWINDOW_NAME = "pop_window";

    //设置key
    private static final String KEY_POPWINDOW_INTERACT_PARAMS = "popwindowInteractParams";
    /**
     * Weak, so the activity can still be garbage-collected. It is replaced at the start of each
     * invokeLogic call and cleared by release.
     */
    private static WeakReference<Activity> mActivityRef;
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sIsToastShowing = false;
    /**
     * True from a guide dialog's onShow until its dismiss callback runs onClosed. isShowPop
     * reports this value.
     */
    public static boolean mIsGuidePop = false;
    /**
     * Shared listener that keeps mIsGuidePop in step with the message posted to HomeGuideLinkage
     * subscribers.
     */
    public static IndexPopShowCloseImpl mIndexPopShowCloseImpl = new IndexPopShowCloseImpl();

    public static class IndexPopShowCloseImpl implements IndexPopShowCloseListener {

        @Override
        public void onShow() {
            // The flag is set before the broadcast, so a subscriber that reads isShowPop while
            // handling the message sees true.
            mIsGuidePop = true;
            HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(true));
        }

        @Override
        public void onClosed() {
            mIsGuidePop = false;
            HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(false));
        }
    }

    interface IndexPopShowCloseListener{
        void onShow();
        void onClosed();
    }

    /**
     * Static, so once any instance receives a non-null reply, isReadyData is true for every
     * instance until release.
     */
    private static JSONObject data;

    @Override
    public String key() {
        return KEY_POPWINDOW_NAME;
    }

    @Override
    public void release() {
        mActivityRef = null;
        data = null;
    }

    /**
     * Builds three parameters. "notifyright" is 2 when push notifications are enabled and 1
     * otherwise. "interactparams" sends back the string invokeLogic saved from an earlier reply,
     * and is empty before any has been saved. "showconf" is a JSON object with guide 0 and the
     * matrix-app flag. Returns null if anything throws.
     */
    @Override
    public List<Pair<String, String>> builderRequestParams() {
        try {
            final String interactParams = PreferenceUtils.getString(KEY_POPWINDOW_INTERACT_PARAMS, "");
            JSONObject showConf = new JSONObject();
            boolean isMatrixApp = SchemeBuilder.isIsMatirxApp();
            // This inner try keeps a failed put from discarding the other parameters. showConf is
            // then serialized with whichever fields were set.
            try {
                showConf.put("guide", 0);
                showConf.put("isMatrixApp", isMatrixApp);
            } catch (Exception e) {
                // no op
            }
            List<Pair<String, String>> params = new ArrayList<>();
            boolean isEnable = PushUtils.isEnabled(Application.get());
            params.add(Pair.create("notifyright", String.valueOf(isEnable ? 2 : 1)));
            params.add(Pair.create("interactparams", interactParams));
            params.add(Pair.create("showconf", showConf.toString()));
            return params;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void receiveUpdateJson(JSONObject json) {
        this.data = json;
    }

    @Override
    public void invokeLogic(Activity activity) {
        // The activity is recorded even when no reply is ready, replacing any earlier reference.
        mActivityRef = new WeakReference<Activity>(activity);
        if (data == null) {
            return;
        }
        try {
            // getJSONObject throws when "pop_info" is absent or is not an object. That lands in
            // the catch below, which sends a "not showing" message.
            JSONObject popInfo = data.getJSONObject("pop_info");
            if (popInfo == null) {
                HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(false));
                return;
            }
            // save interactParam
            String interactParams = data.optString("interact_params", "");
            String tplName = popInfo.getString("tpl_name");
            if (TextUtils.isEmpty(tplName)) {
                HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(false));
                return;
            }
            // Every template except "fansmoments" saves the reply's interact_params for the next
            // builderRequestParams call. A missing field saves an empty string.
            if (!TextUtils.equals(tplName,"fansmoments")) {
                PreferenceUtils.putString(KEY_POPWINDOW_INTERACT_PARAMS, interactParams);
            }

            boolean isHandle = false;

            // These three templates go on only while the home "index" tab is current. Otherwise
            // the method returns without sending any message.
            if (tplName.equals("popup") || tplName.equals("privacy") || tplName.equals("teenager_mode")) {
                if (!popJudgeIndex()) {
                    return;
                }
            }
            switch (tplName) {
                case "teenager_mode":
                    String contentStr = popInfo.optString("text");
                    if (!TextUtils.isEmpty(contentStr)) {
                        // The dialog is attempted only when isRemoteTeenMode() is true and
                        // isTeenMode() is false.
                        if (TeenagerModeManager.isRemoteTeenMode() && !TeenagerModeManager.isTeenMode()) {
                            isHandle = showTeenagerNoticeDialog(contentStr);
                        }
                    }
                    break;
            }

            // Two cases end here: any template other than teenager_mode, and a teenager dialog
            // that was not shown. Both tell subscribers that no home popup is showing.
            if (!isHandle) {
                HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(false));
            }
        } catch (Exception e) {
            HomeGuideLinkage.send(new HomeGuideLinkage.GuideMessage(false));
        }
    }

    /**
     * Returns true only when the activity implements ITabTrackable and its tracker reports "index"
     * as the current tab. A cleared weak reference yields null, which fails instanceof and gives
     * false.
     */
    private boolean popJudgeIndex() {
        if (mActivityRef.get() instanceof TabTracker.ITabTrackable) {
            return ((TabTracker.ITabTrackable)mActivityRef.get()).getTabTracker().isCurrentTab("index");
        }
        return false;
    }

    /**
     * Returns false without showing anything when TeenagerModeManager.isCanShow rejects type
     * "teenager" with 1L. Otherwise it shows the dialog through DialogManager, records the current
     * time for that type, wires dismissal to onClosed, and returns true.
     */
    private boolean showTeenagerNoticeDialog(String contentStr) {
        String type = "teenager";
        long mins = 1L;
        if (TeenagerModeManager.isCanShow(type, mins)) {
            TeenagerNoticeDialog dialog = new TeenagerNoticeDialog(mActivityRef.get());
            dialog.setContent(contentStr);
            dialog.setCanceledOnTouchOutside(true);
            DialogManager.getInstance().showDlg(dialog);
            TeenagerModeConfig.setTeenagerPopShowTime(type, System.currentTimeMillis());
            dialog.setDissCallback(new TeenagerNoticeDialog.OnDissMissCallback() {
                @Override
                public void onDissMiss() {
                    mIndexPopShowCloseImpl.onClosed();
                }
            });
            // Sets mIsGuidePop and broadcasts true. The dismiss callback above later clears the
            // flag and broadcasts false.
            mIndexPopShowCloseImpl.onShow();
            return true;
        }
        return false;
    }


    @Override
    public boolean isShowPop() {
        return mIsGuidePop;
    }

    @Override
    public boolean isReadyData() {
        // True once a non-null reply has been stored, until release clears it.
        return data != null;
    }

    @Override
    public boolean isFromUpdateApi() {
        return true;
    }
}
