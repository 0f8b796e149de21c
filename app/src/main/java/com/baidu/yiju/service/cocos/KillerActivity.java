/*
 * Acts as the native host for the game. The game-facing methods drive the voice adapter, fetch
 * login tokens, post user reports, share content and query teen mode through content-provider
 * delegations. Results flow back to the game asynchronously as AndriodToCocos2dx script calls
 * evaluated on the bridge, while each int-returning method returns 0 at once. Voice events reach
 * the game only after onCreate has registered the listener that forwards join, speaker and leave
 * events. Teen-mode events are sent on create, game end and destroy.
 */
package com.baidu.yiju.service.cocos;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.searchbox.process.ipc.delegate.DelegateUtils;
import com.baidu.yiju.app.external.share.ShareManager;
import com.baidu.yiju.app.feature.audioroom.game.TokenManager;
import com.baidu.yiju.app.feature.teenager.TeenagerDelegation;
import com.baidu.yiju.game.GameLauncher;
import com.baidu.yiju.game.ShareDelegation;
import com.baidu.yiju.voice.GVoiceAdapter;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;
import common.share.ShareEntity;
import common.share.social.core.MediaType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KillerActivity implements IKillerActivity {

    public static final String TAG = "KillerActivity";

    /**
     * The Activity is the context for the voice, sharing and delegation calls; the bridge carries
     * every result back to the game.
     */
    private Activity mActivity;
    private ICocos2dxJavascriptJavaBridge mBridge;
    /**
     * Holds the last non-empty name passed to gVoiceJoinRoom; it is read only by the quit log.
     */
    private String gRoomName;
    /**
     * Bound to the main looper; shareTo posts its direct-share work here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public KillerActivity(Activity activity, ICocos2dxJavascriptJavaBridge bridge) {
        this.mActivity = activity;
        this.mBridge = bridge;
    }

    /**
     * Registers the voice callbacks before sending ON_CREATE. gameEnd later sends GAME_END and
     * onDestroy sends ON_DESTROY.
     */
    public void onCreate() {
        // The listener turns each voice SDK event into a bridge call, so the game receives voice
        // events only after this registration.
        GVoiceAdapter.INSTANCE.onCreate(mActivity, new GVoiceAdapter.INotify() {
            @Override
            public void onJoinRoom(int code, int id) {
                // 8193: 加入房间成功
                if (code == 8193) {
                    Log.v("语音", " 进入房间成员id：" + id);
                    gVoiceOpenSpeaker();
                    // The game receives "code,id". For example, a join by member 42 is sent as
                    // "8193,42".
                    String param = code + "," + id;
                    androidcallcocosjoinRoomCallback(param);
                    Log.v("语音", "OnJoinRoom 事件，加入房间成功：");

                }

            }

            @Override
            public void onMemberVoice(int[] members, int count) {
                Log.v("语音", "OnMemberVoice 事件" + members);
                Log.v("语音", "OnMemberVoice 成员数" + count);
                for (int i = 0; i < members.length; i++) {
                    Log.v("语音", "OnMemberVoice 事件成员  " + members[i]);
                }
                // Joins the member ids with commas. For example, [3, 7] gives "3,7," and then
                // "3,7" once the trailing comma is cut. An empty array yields an empty string and
                // skips the cut.
                StringBuffer mstr = new StringBuffer();
                for (int i = 0; i < members.length; i++) {
                    mstr.append(members[i] + ",");
                }
                String s = mstr.toString();
                Log.v("语音", "OnMemberVoice 字符串" + s);

                // 去掉末尾的逗号
                String s1 = s.isEmpty() ? s : s.substring(0, s.length() - 1);

                Log.v("语音", "OnMemberVoice 字符串" + s1);
                // 调用mBridge方法
                mBridge.evalString("AndriodToCocos2dx.android_call_cocos_SpeakerStateCallback((\"" + s1 + "\"));");

            }

            @Override
            public void onLeaveRoom(int code) {
                // Leave events are forwarded with whatever code the SDK reports; unlike joins, no
                // code is filtered out.
                androidcallcocosleaveRoomCallback(code);
            }
        });

        callTeenagerDelegation(TeenagerDelegation.ON_CREATE);
    }

    /**
     * Sends ON_DESTROY first, then tears down voice, then brings the main task to the front.
     */
    public void onDestroy() {
        callTeenagerDelegation(TeenagerDelegation.ON_DESTROY);
        GVoiceAdapter.INSTANCE.onDestroy(mActivity);
        GameLauncher.INSTANCE.bringMainTaskToFront(mActivity);
    }

    public void gVoiceInit(String param) {

        GVoiceAdapter.INSTANCE.init(param);

    }

    public void gVoiceDeinit() {

        GVoiceAdapter.INSTANCE.deinit();
    }

    /**
     * This only forwards to the adapter; nothing in this class schedules polling, so the game side
     * must call it repeatedly.
     */
    public void gVoicePoll() {

        GVoiceAdapter.INSTANCE.poll();
    }

    /**
     * Reads the adapter's speaking state synchronously, then pushes it to the game as a quoted
     * string through androidcallcocosselfVoiceState.
     */
    public void selfVoiceState() {

        int code = GVoiceAdapter.INSTANCE.isSpeaking();
        Log.v("语音", "我的说话状态：" + code);

        androidcallcocosselfVoiceState(code);
    }

    public void gVoiceJoinRoom(String rooName) {

        Log.v("语音", "房间名称：" + rooName);

        // An empty name leaves both gRoomName and the adapter untouched; a null name throws here,
        // so callers must pass a non-null string.
        if (rooName.isEmpty()) {
            return;
        }

        gRoomName = rooName;
        GVoiceAdapter.INSTANCE.joinRoom(rooName);

    }

    public void gVoiceQuitRoom() {
        // gRoomName is not cleared on quit, so a later quit logs the same name again.
        Log.v("语音", "退出房间" + gRoomName);

        GVoiceAdapter.INSTANCE.quitRoom();

    }

    public void gVoiceOpenMic() {

        GVoiceAdapter.INSTANCE.openMic();
    }

    public void gVoiceOpenSpeaker() {

        GVoiceAdapter.INSTANCE.openSpeaker();
    }

    public void gVoiceCloseMic() {
        Log.v("语音", "关闭mic");

        GVoiceAdapter.INSTANCE.closeMic();
    }

    public void gVoiceCloseSpeaker() {
        Log.v("语音", "关闭Speaker");

        GVoiceAdapter.INSTANCE.closeSpeaker();
    }

    /**
     * Returns 0 immediately; the token arrives later through TokenManager's callback and is pushed
     * to the game via getAccountLoginTokencb.
     */
    public int getAccountLoginToken() {

        TokenManager.getToken(new TokenManager.ICallback() {
            @Override
            public void onToken(String token) {
                int code;
                String token_result;
                // A null token maps to code 1 with an empty string; any other token maps to code
                // 0. For example, token abc produces getAccountLoginTokencb(0, "abc");.
                if (token == null) {
                    code = 1;
                    token_result = "";
                } else {
                    code = 0;
                    token_result = token;
                }
                mBridge.evalString(String.format("AndriodToCocos2dx.getAccountLoginTokencb(%s, \"%s\");", code,
                        token_result));
            }
        });

        return 0;
    }

    public int reportUser(String bdUid, String content, String roomId, int roomCreateTime) {
        // Copies the arguments into final locals captured by the anonymous request, then fires a
        // feedback/report call and returns 0 without waiting.
        final String userId = bdUid;
        final String detail = content;
        final String roomID = roomId;
        final int createTime = roomCreateTime;

        Log.i(TAG, String.format("reportUser(%s,%s)", userId, detail));
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<>();
                list.add(Pair.create("bd_uid", userId));
                list.add(Pair.create("content", detail));
                list.add(Pair.create("room_id", roomID));
                // The create time is sent as its decimal text; for example, 1700 becomes "1700".
                list.add(Pair.create("room_create_time", String.valueOf(createTime)));
                return list;
            }

            @Override
            public String getApiName() {
                return "feedback/report";
            }
        }, new MVideoCallback() {
            // Both the response and the failure are discarded, so the caller only ever sees 0.
            @Override
            public void onResponse(JSONObject object) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });

        return 0;
    }

    /**
     * Channels 3 and 4 are shared directly through ShareManager on the main thread. Every other
     * channel is packed into a Bundle and handed to ShareDelegation through a content-provider
     * call.
     */
    public int shareTo(String url, String icon, String content, String title, int source, int channel) {
        if (channel != 3 && channel != 4) {
            final Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putInt("channel", channel);
            bundle.putString("link", url);

            final String err_img = "https://mv.bdstatic.com/logo/108.png";
            String img = icon;
            // A null or empty icon falls back to a fixed default image on this path only.
            if (TextUtils.isEmpty(img)) {
                img = err_img;
            }

            bundle.putString("icon", img);
            bundle.putString("content", content);
            bundle.putInt("type", source);
            // The delegation's result is not inspected; this path returns 0 whatever happens.
            DelegateUtils.callOnMainWithContentProvider(mActivity, ShareDelegation.class, bundle);
            return 0;
        }

        // The final copies let the posted Runnable read the arguments after shareTo has already
        // returned.
        final String url1 = url;
        final String icon1 = icon;
        final String content1 = content;
        final String title1 = title;
        final int channel1 = channel;

        // Posting to the main looper runs the share on the UI thread, whatever thread called
        // shareTo, and only after this method has returned 0.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareManager share = new ShareManager(mActivity);

                ShareEntity shareEntity = new ShareEntity();
                shareEntity.mLinkUrl = url1;
                // Unlike the delegation path, the icon is used as given, with no default for an
                // empty value.
                shareEntity.imgDownUrl = icon1;
                shareEntity.mSummary = content1;
                shareEntity.title = title1;
                share.setShareEntity(shareEntity);

                // Only channels 3 and 4 reach this switch: 3 shares to MediaType.QQFRIEND and 4 to
                // MediaType.QZONE.
                switch (channel1) {
                case 3:
                    share.share(MediaType.QQFRIEND);
                    break;
                case 4:
                    share.share(MediaType.QZONE);
                default:
                    break;
                }
            }
        });
        return 0;
    }

    @Override
    public void gameEnd(String param) {
        // param is ignored; only the GAME_END event is sent to the teen-mode delegation.
        callTeenagerDelegation(TeenagerDelegation.GAME_END);
    }

    @Override
    public boolean isInTeenMode() {
        // IS_TEEN_MODE queries teen mode. The answer is read from the "isTeenMode" key of the
        // returned bundle.
        Bundle bundle = callTeenagerDelegation(TeenagerDelegation.IS_TEEN_MODE);
        // If the returned bundle lacks the key, getBoolean yields false.
        return bundle.getBoolean("isTeenMode");
    }

    /**
     * Packs the event code under "event", calls TeenagerDelegation through the content provider
     * and returns the delegation's result Bundle. onCreate, onDestroy and gameEnd discard that
     * Bundle; isInTeenMode reads it.
     */
    private Bundle callTeenagerDelegation(final int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("event", mode);
        return DelegateUtils.callOnMainWithContentProvider(mActivity, TeenagerDelegation.class, bundle).mResult;
    }

    /**
     * Wraps the value in quotes inside doubled parentheses. For example, "8193,42" becomes
     * AndriodToCocos2dx.android_call_cocos_joinRoomCallback(("8193,42"));.
     */
    public void androidcallcocosjoinRoomCallback(String code) {
        Log.v("语音", "android_call_cocos_joinRoomCallback code=" + code);
        // 调用mBridge方法
        mBridge.evalString("AndriodToCocos2dx.android_call_cocos_joinRoomCallback((\"" + code + "\"));");
    }

    /**
     * The int is sent inside quotes, so the script side receives text rather than a number; for
     * example, 1 arrives as ("1").
     */
    public void androidcallcocosselfVoiceState(int code) {
        Log.v("语音", "android_call_cocos_selfVoiceState code=" + code);
        // 调用mBridge方法
        mBridge.evalString("AndriodToCocos2dx.android_call_cocos_selfVoiceState((\"" + code + "\"));");
    }

    /**
     * Uses the same quoting as the other callbacks, so a leave code of 0 arrives as ("0").
     */
    public void androidcallcocosleaveRoomCallback(int code) {
        Log.v("语音", "android_call_cocos_leaveRoomCallback code=" + code);
        // 调用mBridge方法
        mBridge.evalString("AndriodToCocos2dx.android_call_cocos_leaveRoomCallback((\"" + code + "\"));");
    }
}
