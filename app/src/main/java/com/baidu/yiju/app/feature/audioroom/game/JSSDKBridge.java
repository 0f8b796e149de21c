/*
 * Connects the audio room to a Cocos2d-x game script. Static methods forward requests to the
 * attached room bridge, and results and events go back by formatting a call on __YIJU_JS_BRIDGE__
 * and passing it to the Cocos bridge's evalString. attach stores both bridges in static fields
 * shared by every method and registers the text-input and volume listeners; detach clears them.
 * Text payloads are Base16-encoded first so they can sit inside the single-quoted script literal.
 */
package com.baidu.yiju.app.feature.audioroom.game;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.searchbox.util.VersionUtils;
import com.baidu.yiju.utils.E;
import com.baidu.yiju.utils.HandlerUtil;

import common.network.mvideo.MVideoClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSSDKBridge {

    private static IAudioRoomBridge sAudioRoomBridge;
    private static ICocos2dxJavascriptJavaBridge sCocos2dxBridge;

    public static void attach(final IAudioRoomBridge audioRoomBridge, final ICocos2dxJavascriptJavaBridge cocos2dxBridge) {
        sAudioRoomBridge = audioRoomBridge;
        sCocos2dxBridge = cocos2dxBridge;

        sAudioRoomBridge.setOnTextInputListener(new OnTextInputListener() {
            @Override
            public void onTextInput(String text) {
                // The identity check drops input from a listener registered by an earlier attach,
                // once a newer room bridge has replaced it or after detach.
                if (sAudioRoomBridge != audioRoomBridge || sCocos2dxBridge == null) {
                    return;
                }
                sCocos2dxBridge.evalString(String.format("__YIJU_JS_BRIDGE__.onTextInput('%s');", Base16.encode(text.getBytes())));

            }
        });
        sAudioRoomBridge.setOnVolumeChangeListener(new OnVolumeChangeListener() {
            @Override
            public void onVolumeChange(List<? extends Pair<String, Integer>> infos) {
                // Each (id, volume) pair becomes {"id": ..., "volume": ...}; for [("u1", 30)] the
                // script receives the Base16 form of [{"id":"u1","volume":30}]. A failed put is
                // ignored and the object is still appended.
                JSONArray array = new JSONArray();
                for (Pair<String, Integer> info : infos) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("id", info.first);
                        object.put("volume", info.second);
                    } catch (Exception e) {
                        E.ignore(e);
                    }
                    array.put(object);
                }
                if (sCocos2dxBridge != null) {
                    sCocos2dxBridge.evalString(
                            String.format("__YIJU_JS_BRIDGE__.onVolumeChange('%s')", Base16.encode(array.toString().getBytes())));
                }
            }
        });
    }

    /**
     * Clearing both fields turns later callbacks that check for null into no-ops. Only the room
     * whose bridge is attached clears them: a room screen closes after the next one has attached
     * (a room left and entered again), and leaves that one's bridge in place.
     */
    public static void detach(final IAudioRoomBridge audioRoomBridge) {
        if (sAudioRoomBridge != audioRoomBridge) {
            return;
        }
        if (sAudioRoomBridge != null) {
            // Only the volume listener is removed. The text listener stays registered, but its
            // identity check fails once sAudioRoomBridge is null.
            sAudioRoomBridge.setOnVolumeChangeListener(null);
        }
        sAudioRoomBridge = null;
        sCocos2dxBridge = null;
    }

    public static String getVersion() {
        return VersionUtils.getVersionName();
    }

    public static void getUserToken() {
        TokenManager.getToken(new TokenManager.ICallback() {
            @Override
            public void onToken(String token) {
                // The token can arrive after a network round trip, so the Cocos bridge is checked
                // on arrival, not when the request was made. A null token from a failed request is
                // formatted as the text null.
                if (sCocos2dxBridge == null) {
                    return;
                }
                sCocos2dxBridge.evalString(String.format("__YIJU_JS_BRIDGE__.getUserTokenCallback('%s');", token));
            }
        });
    }

    public static String getRoomId() {
        if (sAudioRoomBridge == null) {
            return "";
        }
        return sAudioRoomBridge.getRoomId();
    }

    /**
     * Unlike getRoomId, this method and the room calls below need an attached bridge, since they
     * dereference sAudioRoomBridge directly.
     */
    public static int getRoomMode() {
        return sAudioRoomBridge.getRoomMode();
    }

    public static String getAudioRoomHost() {
        // The host of the HTTP client's base URL picks the environment: either of the two
        // recognized hosts is returned as is, and any other host maps to the third.
        String ret = MVideoClient.getInstance().getHttpUrl().host();

        if (TextUtils.equals(ret, "production.example")) {
            return ret;
        }

        if (TextUtils.equals(ret, "staging.example")) {
            return ret;
        }

        return "development.example";
    }

    public static String getNativeHostConfig() {
        // Builds one JSON object whose prepare, battle and api keys all name the same host, chosen
        // as in getAudioRoomHost; a JSON failure yields "".
        try {
            JSONObject obj = new JSONObject();
            String host = MVideoClient.getInstance().getHttpUrl().host();
            if (TextUtils.equals(host, "production.example")) {
                obj.put("prepare", "production.example");
                obj.put("battle", "production.example");
                obj.put("api", "production.example");
            } else if (TextUtils.equals(host, "staging.example")) {
                obj.put("prepare", "staging.example");
                obj.put("battle", "staging.example");
                obj.put("api", "staging.example");
            } else {
                obj.put("prepare", "development.example");
                obj.put("battle", "development.example");
                obj.put("api", "development.example");
            }

            return obj.toString();
        } catch (Exception e) {
            E.ignore(e);
        }
        return "";
    }

    public static void showToast(final String message) {
        // Posted to HandlerUtil's handler, so the toast runs on that handler's thread whichever
        // thread the script call came from.
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                MToast.showToastMessage(message);
            }
        });
    }

    public static void openUserCard(String uid) {
        sAudioRoomBridge.openUserCard(uid);
    }

    public static void enableMic(boolean enable) {
        sAudioRoomBridge.enableMic(enable);
    }

    public static boolean isMicOpen() {
        return sAudioRoomBridge.isMicOpen();
    }

    public static void enableTextInput(boolean enabled) {
        sAudioRoomBridge.enableTextInput(enabled);
    }

    public static void setAudioRoomLandscape() {
        sAudioRoomBridge.setAudioRoomLandscape();
    }

    public static void setAudioRoomPortrait() {
        sAudioRoomBridge.setAudioRoomPortrait();
    }

    public static void startAsr() {

    }

    public static void stopAsr() {

    }

    public static void cancelAsr() {

    }

    /**
     * 弹出文字输入框
     *
     * @param type 输入框类型
     */
    public static void pullUpTextInput(String type) {
        if (sAudioRoomBridge == null) {
            return;
        }
        try {
            // type must be a decimal integer. "2" opens dialog type 2, while "abc" throws
            // NumberFormatException, which is swallowed, so no dialog opens. The entered text
            // returns through onPullUpTextInput, not through the onTextInput listener set in
            // attach.
            sAudioRoomBridge.showTextInputDialog(Integer.parseInt(type), new OnTextInputListener() {
                @Override
                public void onTextInput(String text) {
                    if (sCocos2dxBridge == null) {
                        return;
                    }
                    sCocos2dxBridge.evalString(String.format("__YIJU_JS_BRIDGE__.onPullUpTextInput('%s')", Base16.encode(text.getBytes())));
                }
            });
        } catch (NumberFormatException e) {
            E.ignore(e);
        }
    }

    public static void go(String url) {
        // No-op while no room bridge is attached.
        if (sAudioRoomBridge == null) {
            return;
        }
        sAudioRoomBridge.go(url);
    }

    public static void onEvent(String type, String event) {
        CocosLogger.INSTANCE.onEvent(type, event);
    }

    public static void log(String text) {
        Log.i("jswrapper.JSSDK", text);
    }
}
