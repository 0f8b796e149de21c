/*
 * A callback that also receives the trace headers of a response as a map.
 */
package common.network.mvideo;

import java.util.Map;

/**
 * 额外接收响应中的跟踪头
 */
public interface MVideoCallbackWithTrace extends MVideoCallback {

    void onTrace(Map<String, String> header);
}
