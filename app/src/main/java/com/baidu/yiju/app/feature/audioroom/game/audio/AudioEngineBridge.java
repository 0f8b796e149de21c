/*
 * Exposes audio playback to a JavaScript engine through static methods that work on integer
 * handles. play2d asks Memory.INSTANCE to allocate a handle and build an Audio for it, and the
 * other per-id methods look that handle up again. An unknown handle is ignored, or gives a default
 * value. The only path back into JavaScript is onFinish, which goes through the bridge stored by
 * attach; detach clears that bridge and then calls Memory.INSTANCE.gc().
 */
package com.baidu.yiju.app.feature.audioroom.game.audio;

import com.baidu.yiju.app.feature.audioroom.game.ICocos2dxJavascriptJavaBridge;
import com.baidu.yiju.app.feature.audioroom.game.remote.CCAR;
import com.baidu.yiju.utils.E;

import org.json.JSONArray;
import org.json.JSONException;

@CCAR public class AudioEngineBridge {
    public static final String TAG = "jswrapper.AudioEngine";

    /**
     * Set by attach and cleared by detach. The callback copies it into a local, so the null check
     * and the evalString call see the same reference even if detach runs in between.
     */
    private static ICocos2dxJavascriptJavaBridge sBridge;

    public static void attach(ICocos2dxJavascriptJavaBridge bridge) {
        sBridge = bridge;
    }

    public static void detach() {
        sBridge = null;
        Memory.INSTANCE.gc();
    }

    /**
     * Expects a JSON array of strings, for example ["a","b"], which becomes {"a","b"}. If the JSON
     * is malformed, the exception goes to E.ignore and Audio.setSearchPaths is not called.
     */
    public static void setSearchPaths(String pathsJson) {
        try {
            JSONArray jsonArray = new JSONArray(pathsJson);
            String[] paths = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                paths[i] = jsonArray.getString(i);
            }
            Audio.setSearchPaths(paths);
        } catch (JSONException ex) {
            E.ignore(ex);
        }
    }

    /**
     * Returns whatever handle Memory.INSTANCE.alloc produces. The Creator receives that id, so the
     * Audio is built knowing its own handle.
     */
    public static int play2d(final String filePath, final boolean loop, final float volume) {
        return Memory.INSTANCE.alloc(new Memory.Creator() {
            @Override
            public Audio create(int id) {
                return new Audio(id, filePath, loop, volume);
            }
        });
    }

    public static void pause(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            audio.pause();
        }
    }

    public static void resume(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            audio.resume();
        }
    }

    public static void stop(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            audio.stop();
        }
    }

    public static void setLoop(int id, boolean loop) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            audio.setLoop(loop);
        }
    }

    public static boolean isLoop(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            return audio.getLoop();
        }
        return false;
    }

    public static void setVolume(int id, float volume) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            audio.setVolume(volume);
        }
    }

    public static float getVolume(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            return audio.getVolume();
        }
        return 0f;
    }

    /**
     * Returns true even when no Audio exists for the id, so the caller cannot tell a missing
     * handle from a successful seek.
     */
    public static boolean setCurrentTime(int id, float time) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            audio.setCurrentTime(time);
        }
        return true;
    }

    public static float getCurrentTime(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            return audio.getCurrentTime();
        }
        return 0f;
    }

    public static float getDuration(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            return audio.getDuration();
        }
        return 0f;
    }

    /**
     * Returns -1 for an unknown handle, which sets it apart from any state an existing Audio
     * reports.
     */
    public static int getState(int id) {
        Audio audio = Memory.INSTANCE.get(id);
        if (audio != null) {
            return audio.getState();
        }
        return -1;
    }

    /**
     * Covers every Audio that Memory.INSTANCE.all visits, not a single handle.
     */
    public static void resumeAll() {
        Memory.INSTANCE.all(new Memory.Accessor() {
            @Override
            public void access(Audio audio) {
                audio.resume();
            }
        });
    }

    public static void stopAll() {
        Memory.INSTANCE.all(new Memory.Accessor() {
            @Override
            public void access(Audio audio) {
                audio.stop();
            }
        });
    }

    public static void pauseAll() {
        Memory.INSTANCE.all(new Memory.Accessor() {
            @Override
            public void access(Audio audio) {
                audio.pause();
            }
        });
    }

    /**
     * For id 3 this evaluates __YIJU_AUDIO_ENGINE_BRIDGE__[3].onFinish(). While detached, the
     * event is dropped.
     */
    public static void onFinish(int id) {
        ICocos2dxJavascriptJavaBridge bridge = sBridge;
        if (bridge == null) {
            return;
        }
        bridge.evalString(String.format("__YIJU_AUDIO_ENGINE_BRIDGE__[%s].onFinish()", id));
    }

    /**
     * Always returns true and checks nothing.
     */
    public static boolean isAvailable() {
        return true;
    }
}
