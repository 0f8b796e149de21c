/*
 * Does the same work as WSBridge, converting Base16 text both ways between JavaScript and Impl
 * handles from Memory.INSTANCE. It uses the same __YIJU_WS_BRIDGE__ global and the same
 * package-level Memory, but keeps its own sBridge, so attaching one class does not attach the
 * other.
 */
package com.baidu.yiju.app.feature.audioroom.game.websocket;

import com.baidu.yiju.app.feature.audioroom.game.Base16;
import com.baidu.yiju.app.feature.audioroom.game.ICocos2dxJavascriptJavaBridge;

public class WSBridgeOld {
    public static final String TAG = "jswrapper.WS";

    private static ICocos2dxJavascriptJavaBridge sBridge;

    public static void attach(ICocos2dxJavascriptJavaBridge bridge) {
        sBridge = bridge;
    }

    public static void detach() {
        sBridge = null;
        Memory.INSTANCE.gc();
    }

    public static int constructor(final String url) {
        return Memory.INSTANCE.alloc(new Memory.Creator() {
            @Override
            public Impl create(int id) {
                return new Impl(id, url);
            }
        });
    }

    /**
     * Silently ignores unknown handles. Otherwise it sends the bytes decoded from the Base16 text.
     */
    public static void send(int id, String data) {
        Impl impl = Memory.INSTANCE.get(id);
        if (impl == null) {
            return;
        }
        byte[] buf = Base16.decode(data);
        impl.send(buf);
    }

    /**
     * The reason is decoded from Base16 and rebuilt as a String in the default charset before it
     * is passed to Impl.close.
     */
    public static void close(int id, int code, String reason) {
        Impl impl = Memory.INSTANCE.get(id);
        if (impl == null) {
            return;
        }
        byte[] buf = Base16.decode(reason);
        impl.close(code, new String(buf));
    }

    /**
     * Skipped when no bridge is attached or the handle is invalid. The same checks guard every
     * event method below.
     */
    public static void onOpen(int id) {
        ICocos2dxJavascriptJavaBridge bridge = sBridge;
        if (bridge == null) {
            return;
        }
        if (Memory.INSTANCE.isInvalid(id)) {
            return;
        }
        bridge.evalString(String.format("__YIJU_WS_BRIDGE__[%s].onopen()", id));
    }

    public static void onMessage(int id, byte[] data) {
        ICocos2dxJavascriptJavaBridge bridge = sBridge;
        if (bridge == null) {
            return;
        }
        if (Memory.INSTANCE.isInvalid(id)) {
            return;
        }
        // The bytes are converted to Base16 so they can sit inside the quoted argument of
        // onmessage.
        String hex = Base16.encode(data);
        bridge.evalString(String.format("__YIJU_WS_BRIDGE__[%s].onmessage('%s')", id, hex));
    }

    public static void onClose(int id, int code, String reason) {
        ICocos2dxJavascriptJavaBridge bridge = sBridge;
        if (bridge == null) {
            return;
        }
        if (Memory.INSTANCE.isInvalid(id)) {
            return;
        }
        // Calls reason.getBytes(), so a null reason would throw here.
        String hex = Base16.encode(reason.getBytes());
        bridge.evalString(String.format("__YIJU_WS_BRIDGE__[%s].onclose(%s,'%s')", id, code, hex));
    }

    public static void onError(int id) {
        ICocos2dxJavascriptJavaBridge bridge = sBridge;
        if (bridge == null) {
            return;
        }
        if (Memory.INSTANCE.isInvalid(id)) {
            return;
        }
        // For id 5 this runs onerror() and then onclose(1006,...) with an encoded empty reason, in
        // that order.
        bridge.evalString(String.format("__YIJU_WS_BRIDGE__[%s].onerror()", id));
        bridge.evalString(String.format("__YIJU_WS_BRIDGE__[%s].onclose(%s,'%s')", id, 1006, Base16.encode("".getBytes())));
    }

    public static boolean isAvailable() {
        return true;
    }
}
