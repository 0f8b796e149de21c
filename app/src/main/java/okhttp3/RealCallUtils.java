package okhttp3;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The app's helper placed in OkHttp's package: MVideoClient reads and closes the response body
 * itself, so it tells the call's EventListener here when the call has ended or failed. In OkHttp
 * 3.14 the listener sits in the call's Transmitter.
 */
public class RealCallUtils {

    public static void traceCallEnd(Call call) {
        EventListener listener = eventListener(call);
        if (listener != null) {
            listener.callEnd(call);
        }
    }

    public static void traceCallFailed(Call call) {
        EventListener listener = eventListener(call);
        if (listener != null) {
            listener.callFailed(call, new IOException("call failed"));
        }
    }

    private static EventListener eventListener(Call call) {
        if (!(call instanceof RealCall)) {
            return null;
        }
        try {
            Field transmitterField = RealCall.class.getDeclaredField("transmitter");
            transmitterField.setAccessible(true);
            Object transmitter = transmitterField.get(call);
            Field listenerField = transmitter.getClass().getDeclaredField("eventListener");
            listenerField.setAccessible(true);
            return (EventListener) listenerField.get(transmitter);
        } catch (Exception e) {
            return null;
        }
    }
}
