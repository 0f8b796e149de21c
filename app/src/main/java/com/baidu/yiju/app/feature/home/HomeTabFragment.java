/*
 * Builds each home tab's view and forwards show/hide and resume/pause to the subclass hooks
 * onFragmentResume and onFragmentPause. For the three main tab subclasses it also polls the server
 * about every 30 seconds for a system invitation popup. The polling lives in mDialogHandler:
 * startSystemDialogTimer resets the daily count on a new day and schedules the first check. Each
 * check may request the popup and reschedules itself while the daily count is below the maximum.
 * Showing a dialog cancels the polling; dismissing it bumps the count and restarts it. IM messages
 * arrive through an EventBus subscriber and become invitation dialogs, ban notices, level-up
 * popups or a callback.
 */
package com.baidu.yiju.app.feature.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.hao123.framework.fragment.BaseFragment;
import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.callback.FragmentState;
import com.baidu.yiju.app.callback.IFriendApplyReceiverCallback;
import com.baidu.yiju.app.external.guide.HomeCommonGuide;
import com.baidu.yiju.app.feature.index.IndexFragment;
import com.baidu.yiju.app.feature.index.wigdet.CongUpgradeDialog;
import com.baidu.yiju.app.feature.my.MyFragment;
import com.baidu.yiju.app.feature.news.NewsFragment;
import com.baidu.yiju.app.feature.news.entity.MessageEntity;
import com.baidu.yiju.app.feature.news.entity.MessageUpgradeEntity;
import com.baidu.yiju.app.feature.teenager.TeenagerModeManager;
import com.baidu.yiju.app.manager.DialogManager;
import com.baidu.yiju.app.preference.IndexPreference;
import com.baidu.yiju.app.widget.view.InvitationDialog;
import com.baidu.yiju.game.GameLauncher;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.DayUtil;

import common.constants.MessageEvents;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HomeTabFragment extends BaseFragment implements FragmentState {

    private static final String TAG = "HomeTabFragment";
    /**
     * Tracks whether the tab is currently shown. onHiddenChanged updates it after running its own
     * callbacks, and onResume/onPause read it so a hidden tab neither starts the timer nor gets
     * resume or pause callbacks.
     */
    private boolean isVisible = true;//  是否显示中

    private boolean mReceiverTag = false;
    /**
     * Set only through registerMsgListener/unRegisterMsgListener; both kinds of invitation dialog
     * are shown only while it is true.
     */
    private boolean isForeground = false;
    private static final int MESSAGE_CHECK_SYSTEM_DIALOG = 1001;
    /**
     * Delay between two popup checks, in milliseconds (30 seconds).
     */
    private static final int CHECK_DURATION = 30000;
    /**
     * Key handed to DayUtil.isSameDay to decide whether the stored daily show count must be reset.
     */
    private static final String USER_KEY = "system_invite_dialog";
    /**
     * Told about incoming chat messages that produce no dialog of their own.
     */
    private IFriendApplyReceiverCallback mCallback;
    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds the
     * fragment; every message it handles is a popup check.
     */
    private Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CHECK_SYSTEM_DIALOG) {
                LogUtils.d(TAG, "message receive");
                // Requests only when enough time has passed since the last popup. With a stored
                // duration of 60000 and a last show at time T, a check at T+90 s requests and a
                // check at T+45 s does not.
                if (System.currentTimeMillis() - IndexPreference.getLastShowTime() > IndexPreference.getShowDuration()) {
                    requestSystemInviteDialog();
                }
                // Rescheduling happens even when no request was made, so the chain stops only once
                // the count reaches the maximum or the timer is stopped.
                if (IndexPreference.getShowCount() < IndexPreference.getMaxShowCount()) {
                    mDialogHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_SYSTEM_DIALOG, CHECK_DURATION);
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView;
        // A zero id means the subclass builds its view itself in getContentView.
        int contentResId = getContentResId();
        if (contentResId != 0) {
            contentView = inflater.inflate(contentResId, container, false);
        } else {
            contentView = getContentView(inflater, container, savedInstanceState);
        }

        if (contentView == null) {
            throw new IllegalStateException("you should override getContentResId or getContentView method");
        }

        // The fill-view hook only gets a root that can hold children.
        if (contentView instanceof ViewGroup) {
            addFillView(inflater, (ViewGroup) contentView);
        }
        return contentView;
    }

    /**
     * Empty hook that subclasses override to add views into the inflated root.
     */
    protected void addFillView(LayoutInflater layoutInflater, ViewGroup container) {
    }

    /**
     * Opens one of the tab's own pages by its tag; a tab with pages overrides it.
     */
    public void openFragment(String fragmentTag) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab resumed while hidden stays quiet until onHiddenChanged(false) shows it.
        if (isVisible) {
            startSystemDialogTimer();
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible) {
            stopSystemDialogTimer();
            onFragmentPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding behaves like a pause and showing like a resume, independent of the activity's
        // lifecycle.
        if (hidden) {
            stopSystemDialogTimer();
            onFragmentPause();
        } else {
            startSystemDialogTimer();
            onFragmentResume();
        }

        isVisible = !hidden;
    }

    /**
     * Only flips the flag read when deciding whether to show dialogs; nothing is registered here.
     */
    public void registerMsgListener() {
        isForeground = true;
    }

    public void unRegisterMsgListener() {
        isForeground = false;
    }

    public void setFriendApplyReceiverCallback(IFriendApplyReceiverCallback callback) {
        mCallback = callback;
    }

    /**
     * True for the three main tab subclasses only; the popup timer and game invitation dialogs are
     * limited to them.
     */
    private boolean isHomeTabFragment() {
        return this instanceof IndexFragment || this instanceof NewsFragment || this instanceof MyFragment;
    }

    private void startSystemDialogTimer() {
        if (isHomeTabFragment()) {
            // A new day starts the show count again from zero before it is compared with the
            // maximum.
            if (!DayUtil.isSameDay(USER_KEY)) {
                IndexPreference.setShowCount(0);
            }
            if (IndexPreference.getShowCount() < IndexPreference.getMaxShowCount()) {
                // Pending checks are removed first so that repeated starts (resume, unhide, dialog
                // dismiss) leave a single chain of checks.
                mDialogHandler.removeMessages(MESSAGE_CHECK_SYSTEM_DIALOG);
                mDialogHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_SYSTEM_DIALOG, CHECK_DURATION);
            }
        }
    }

    private void stopSystemDialogTimer() {
        if (isHomeTabFragment()) {
            // Passing null clears every pending message and callback on this handler.
            mDialogHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestSystemInviteDialog() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> params = new ArrayList<>();
                // The "from" value is 1, 2 or 3 depending on which main tab asks; for any other
                // subclass the parameter is left out.
                String from = null;
                if (HomeTabFragment.this instanceof IndexFragment) {
                    from = "1";
                } else if (HomeTabFragment.this instanceof NewsFragment) {
                    from = "2";
                } else if (HomeTabFragment.this instanceof MyFragment) {
                    from = "3";
                }
                if (!TextUtils.isEmpty(from)) {
                    params.add(Pair.create("from", from));
                }
                // Sends how many popups were already shown today.
                params.add(Pair.create("times", String.valueOf(IndexPreference.getShowCount())));
                return params;
            }

            @Override
            public String getApiName() {
                return "sys/popupwindow";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject responseJson) {
                try {
                    LogUtils.d(TAG, responseJson.toString());
                    if (responseJson == null) {
                        return;
                    }
                    int errno = responseJson.optInt("errno");
                    String errMsg = responseJson.optString("errmsg");

                    // A nonzero errno shows the server's message as a toast and ends handling.
                    if (errno != 0) {
                        MToast.showToastMessage(errMsg);
                        return;
                    }
                    JSONArray jsonArray = responseJson.optJSONArray("data");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        return;
                    }
                    // Each array element is parsed separately; only entries of type system_invite
                    // lead to a dialog, and only while isForeground is true.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MessageEntity entity = MessageEntity.parseData(jsonArray.optJSONObject(i).toString());
                        if (entity != null && entity.type.equals("system_invite")) {
                            if (isForeground) {
                                // The server interval is in seconds and is stored in milliseconds,
                                // e.g. 120 becomes 120000; numberPerDay becomes the daily maximum.
                                IndexPreference.setShowDuration(entity.interval * 1000L);
                                IndexPreference.setMaxShowCount(entity.numberPerDay);
                                InvitationDialog dialog = new InvitationDialog(getContext());
                                dialog.setData(entity);
                                dialog.setDissCallback(new InvitationDialog.OnDissMissCallback() {
                                    @Override
                                    public void onDissMiss() {
                                        // The count rises when the dialog is dismissed, not when
                                        // it is shown; restarting the timer then rechecks that
                                        // count against the maximum.
                                        IndexPreference.setShowCount(IndexPreference.getShowCount() + 1);
                                        startSystemDialogTimer();
                                    }
                                });

                                DialogManager.getInstance().showDlg(dialog);
                                IndexPreference.setLastShowTime(System.currentTimeMillis());
                                // Polling stops while the dialog is up; the dismiss callback
                                // restarts it.
                                mDialogHandler.removeCallbacksAndMessages(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are only logged; the handler's own rescheduling keeps later checks
                // going.
                LogUtils.d(TAG, e.getMessage());
            }
        });
    }

    /**
     * Runs on the main thread, so dialogs and toasts can be created directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusArrive(final MessageEvents events) {
        if (events.type == MessageEvents.EVENT_RECEIVER_IM) {
            ArrayList<ChatMsg> msgList = (ArrayList<ChatMsg>) events.obj;
            // All messages are ignored while the guide popup is up, in teen mode, or when
            // TeenagerModeManager.isCanShow("teenager", 1L) returns true.
            if (HomeCommonGuide.mIsGuidePop || TeenagerModeManager.isTeenMode() || TeenagerModeManager.isCanShow("teenager", 1L)) {
                return;
            }
            if (msgList == null || msgList.size() == 0) {
                return;
            }
            for (int i = 0; i < msgList.size(); i++) {
                ChatMsg item = msgList.get(i);
                if (item == null) {
                    continue;
                }
                // Chat types 0 and 3 only fire the callback, type 23 carries a JSON payload that
                // picks a dialog, and every other type is ignored.
                switch (item.getChatType()) {
                    case 0:
                    case 3:
                        if (mCallback != null) {
                            mCallback.onReceiver();
                        }
                        break;
                    case 23: {
                        // The payload sits nested under content.text.msg.ext.ext in the message
                        // JSON.
                        JSONObject json = msgList.get(i).getMsgString()
                                .optJSONObject("content")
                                .optJSONObject("text")
                                .optJSONObject("msg")
                                .optJSONObject("ext")
                                .optJSONObject("ext");
                        MessageEntity entity = MessageEntity.parseData(json.toString());
                        // Wrapped in an array because BIMManager.deleteMsgs takes several ids.
                        long[] msgId = new long[]{msgList.get(i).getMsgId()};
                        // A game invitation pops up only if it is unread and this main tab is both
                        // in the foreground and visible.
                        if (entity != null && entity.type.equals("game_invite") && !item.isMsgRead() && isForeground && isVisible
                                && isHomeTabFragment()) {
                            InvitationDialog dialog = new InvitationDialog(getContext());
                            dialog.setData(entity, item.getContacter(), item.getMsgId());
                            DialogManager.getInstance().showDlg(dialog);
                        } else if (entity != null && entity.type.equals("user_banned")) {
                            if (entity.mBanEntity != null && !TextUtils.isEmpty(entity.mBanEntity.text)) {
                                MToast.showToastMessage(entity.mBanEntity.text, 5000);
                            } else {
                                MToast.showToastMessage(R.string.ban_user_text, 5000);
                            }
                            BIMManager.deleteMsgs(getContext(), item.getContacter(), msgId, false);
                            GameLauncher.INSTANCE.kill("killer");
                        } else if (entity != null && entity.type.equals("platform_level_up")) {
                            CongUpgradeDialog dialog = new CongUpgradeDialog(getContext());
                            MessageUpgradeEntity messageUpgradeEntity = MessageUpgradeEntity.parseData(json);
                            dialog.bindData(messageUpgradeEntity);
                            DialogManager.getInstance().showDlg(dialog);
                            Logger.Companion.sendNewsUbcLog("display", "levelpop_show", "level", "2740", "popup");
                        } else {
                            if (mCallback != null) {
                                mCallback.onReceiver();
                            }
                        }
                        break;
                    }
                }

            }
        }
    }
}
