/*
 * Keeps a single shared in-memory list of chat messages and tells registered listeners when one
 * arrives. processMessage builds an entity from the "data" object, appends it, and runs it through
 * ImMessageHelper before any listener is told. Listeners get no argument and read the list
 * themselves through getMessageList.
 */
package com.baidu.yiju.app.feature.audioroom.manager;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.feature.audioroom.entity.AudioRoomMessageEntity;
import com.baidu.yiju.app.feature.audioroom.util.ImMessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRoomImManager {

    /**
     * Unsynchronized ArrayList, and getMessageList returns this same list, so callers see and can
     * change live data.
     */
    private List<AudioRoomMessageEntity> mMessageList = new ArrayList<>();
    private List<IMessageListener> mMessageListeners = new ArrayList<>();
    private static volatile AudioRoomImManager sInstance;

    private AudioRoomImManager() {

    }

    /**
     * Double-checked locking. The volatile field makes sure other threads see a fully built
     * instance.
     */
    public static AudioRoomImManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioRoomImManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioRoomImManager();
                }
            }
        }
        return sInstance;
    }

    public void addMessageListener(IMessageListener listener) {
        mMessageListeners.add(listener);
    }

    public void removeMessageListener(IMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    private void add(AudioRoomMessageEntity message) {
        mMessageList.add(message);
    }

    public void clear() {
        mMessageList.clear();
    }

    public List<AudioRoomMessageEntity> getMessageList() {
        return mMessageList;
    }

    /**
     * Parsing comes before the listener loop, so each listener sees the message already processed.
     */
    private void notifyMessage(AudioRoomMessageEntity message) {
        ImMessageHelper.INSTANCE.parseData(message);
        for (IMessageListener listener : mMessageListeners) {
            listener.onMessageUpdate();
        }
    }

    /**
     * If "data" is missing or not an object, the stack trace is printed and nothing is added or
     * announced.
     */
    public void processMessage(JSONObject json) {
        LogUtils.d("ChatRoomLog", "AudioRoomMessageManager processMessage json：" + json.toString());
        JSONObject data = null;
        try {
            data = json.getJSONObject("data");
            AudioRoomMessageEntity msg = new AudioRoomMessageEntity(data);
            add(msg);
            notifyMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public interface IMessageListener {
        void onMessageUpdate();
    }
}
