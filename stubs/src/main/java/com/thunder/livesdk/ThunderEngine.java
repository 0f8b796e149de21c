package com.thunder.livesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.chat.RoomServer;

/**
 * Stands in for the Thunder RTC engine: it joins and leaves voice rooms but captures, sends and
 * plays no audio. Engines of one process meet in the same rooms, so each sees the others join and
 * leave; volumes are reported as silence. A join needs the token that the chat-room server
 * (stubserver.chat.RoomServer) issued to the user, the token the app's auth API hands out for IM
 * and voice alike. Events come on the main thread.
 */
public class ThunderEngine {
    public static final int RET_OK = 0;
    public static final int RET_NOT_INITIALIZED = -1;
    public static final int RET_ALREADY_IN_ROOM = -2;
    public static final int RET_INVALID_TOKEN = -3;
    public static final int RET_NOT_IN_ROOM = -4;
    public static final int RET_INVALID_ROOM = -5;

    private static final Map<String, Set<ThunderEngine>> ROOMS = new HashMap<>();
    private static volatile IThunderLogCallback logCallback;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ThunderEventHandler handler;
    private final Map<String, LiveTranscoding> transcodingTasks = new HashMap<>();
    private String room;
    private String uid;
    private long joinedAt;
    private boolean capture;
    private boolean encoder;
    private boolean publisher;
    private boolean loudspeaker = true;
    private boolean remoteStopped;
    private int captureInterval;
    private int playInterval;
    private int mediaMode;
    private int roomMode;

    private ThunderEngine(ThunderEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The context, app id and scene id are ignored in this stub, so any values give an engine,
     * whereas the real Thunder engine uses the app id to identify the application.
     */
    public static ThunderEngine createEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        return new ThunderEngine(handler);
    }

    public static void setLogCallback(IThunderLogCallback callback) {
        logCallback = callback;
    }

    private static void log(String message) {
        IThunderLogCallback callback = logCallback;
        if (callback != null) {
            callback.onThunderLogWithLevel(2, "ThunderEngine", message);
        }
    }

    /**
     * The mode is only stored and read nowhere in this stub, while the real engine sets up its
     * media handling from it.
     */
    public void setMediaMode(int mode) {
        mediaMode = mode;
    }

    /**
     * Only stored in this stub and read nowhere, unlike the real engine, which adapts its room
     * behaviour to the mode.
     */
    public void setRoomMode(int mode) {
        roomMode = mode;
    }

    /**
     * Only logs the three values and changes nothing, whereas the real engine applies them to how
     * it captures and encodes audio.
     */
    public void setAudioConfig(int profile, int commutMode, int scenarioMode) {
        log("audio config " + profile + "/" + commutMode + "/" + scenarioMode);
    }

    /** Reports the local capture volume every interval ms while capturing; 0 turns it off. */
    public void enableCaptureVolumeIndication(int interval) {
        captureInterval = interval;
    }

    /** Reports the volumes of the room every interval ms; 0 turns it off. */
    public void setAudioVolumeIndication(int interval) {
        playInterval = interval;
    }

    public synchronized int joinRoom(byte[] token, String roomName, String userId) {
        if (room != null) {
            return RET_ALREADY_IN_ROOM;
        }
        if (roomName == null || roomName.isEmpty()) {
            return RET_INVALID_ROOM;
        }
        long numericUid;
        try {
            numericUid = Long.parseLong(userId);
        } catch (NumberFormatException | NullPointerException e) {
            numericUid = 0;
        }
        if (token == null || !RoomServer.get().checkToken(numericUid, new String(token))) {
            final int code = RET_INVALID_TOKEN;
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onSdkAuthResult(code);
                }
            });
            return code;
        }
        room = roomName;
        uid = userId;
        joinedAt = SystemClock.elapsedRealtime();
        final List<ThunderEngine> others;
        synchronized (ROOMS) {
            Set<ThunderEngine> members = ROOMS.get(roomName);
            if (members == null) {
                members = new LinkedHashSet<>();
                ROOMS.put(roomName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final String joinedRoom = room;
        final String joinedUid = uid;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onSdkAuthResult(RET_OK);
                handler.onJoinRoomSuccess(joinedRoom, joinedUid, 0);
                for (ThunderEngine other : others) {
                    handler.onUserJoined(other.uid, 0);
                    other.handler.onUserJoined(joinedUid, 0);
                }
            }
        });
        main.postDelayed(report, Math.max(1, Math.min(interval(captureInterval), interval(playInterval))));
        log("join " + roomName + " as " + userId);
        return RET_OK;
    }

    private static int interval(int value) {
        return value > 0 ? value : Integer.MAX_VALUE;
    }

    /** Silence: nobody speaks, and the local capture is mute. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            synchronized (ThunderEngine.this) {
                if (room == null || (captureInterval <= 0 && playInterval <= 0)) {
                    return;
                }
                if (playInterval > 0) {
                    handler.onPlayVolumeIndication(new ThunderEventHandler.AudioVolumeInfo[0], 0);
                }
                if (captureInterval > 0 && capture) {
                    handler.onCaptureVolumeIndication(0, 0, 0);
                }
                main.postDelayed(this, Math.min(interval(captureInterval), interval(playInterval)));
            }
        }
    };

    public synchronized int leaveRoom() {
        if (room == null) {
            return RET_NOT_IN_ROOM;
        }
        final String left = room;
        final String leftUid = uid;
        final int duration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        room = null;
        uid = null;
        main.removeCallbacks(report);
        final List<ThunderEngine> others;
        synchronized (ROOMS) {
            Set<ThunderEngine> members = ROOMS.get(left);
            members.remove(this);
            others = new ArrayList<>(members);
            if (members.isEmpty()) {
                ROOMS.remove(left);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (ThunderEngine other : others) {
                    other.handler.onUserOffline(leftUid, 0);
                }
                handler.onLeaveRoom(new ThunderEventHandler.RoomStats(duration));
            }
        });
        log("leave " + left);
        return RET_OK;
    }

    public synchronized int updateToken(byte[] token) {
        if (room == null) {
            return RET_NOT_IN_ROOM;
        }
        long numericUid = Long.parseLong(uid);
        return token != null && RoomServer.get().checkToken(numericUid, new String(token)) ? RET_OK : RET_INVALID_TOKEN;
    }

    public synchronized int enableLocalAudioCapture(boolean enable) {
        capture = enable;
        return RET_OK;
    }

    public synchronized boolean isAudioCaptureEnabled() {
        return capture;
    }

    public synchronized int enableLocalAudioEncoder(boolean enable) {
        encoder = enable;
        return RET_OK;
    }

    public synchronized int enableLocalAudioPublisher(boolean enable) {
        publisher = enable;
        return RET_OK;
    }

    public synchronized int stopAllRemoteAudioStreams(boolean stop) {
        remoteStopped = stop;
        return RET_OK;
    }

    /**
     * Only records the flag in this stub; the real engine switches playback between the
     * loudspeaker and the earpiece.
     */
    public synchronized int enableLoudspeaker(boolean enable) {
        loudspeaker = enable;
        return RET_OK;
    }

    public synchronized int setLiveTranscodingTask(String taskId, LiveTranscoding transcoding) {
        transcodingTasks.put(taskId, transcoding);
        return RET_OK;
    }

    /** Publishes a task's stream to a CDN url; the status comes back as an event. */
    public synchronized int addPublishTranscodingStreamUrl(String taskId, final String url) {
        if (!transcodingTasks.containsKey(taskId)) {
            return RET_NOT_INITIALIZED;
        }
        final int status = room == null ? RET_NOT_IN_ROOM : RET_OK;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onPublishStreamToCDNStatus(url, status);
            }
        });
        return RET_OK;
    }

    public synchronized int removePublishTranscodingStreamUrl(String taskId, String url) {
        return transcodingTasks.containsKey(taskId) ? RET_OK : RET_NOT_INITIALIZED;
    }
}
