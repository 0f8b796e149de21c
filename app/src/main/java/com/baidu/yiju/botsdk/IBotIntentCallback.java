/*
 * Receives bot intents with their query text, link clicks with utterance info, and
 * screen-navigator action codes.
 */
package com.baidu.yiju.botsdk;

import com.baidu.duer.botsdk.BotIntent;

import java.util.HashMap;

public interface IBotIntentCallback {
    void handleIntent(final BotIntent intent, String query);

    void onClickLink(String utterance, HashMap<String, String> info);
    void onHandleScreenNavigatorEvent(int action);
}
