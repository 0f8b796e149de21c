package com.baidu.duer.botsdk;

import java.util.HashMap;

/**
 * Stand-in for the smart-device bot SDK's message listener: what the device side sends the app.
 */
public interface IBotMessageListener {
    void handleIntent(BotIntent intent, String customData);

    void onClickLink(String url, HashMap<String, String> paramMap);

    void onHandleScreenNavigatorEvent(int event);
}
