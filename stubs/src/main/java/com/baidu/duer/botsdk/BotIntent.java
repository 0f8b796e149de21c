package com.baidu.duer.botsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the smart-device bot SDK's intent: the intent name and its slots.
 */
public class BotIntent {
    public String name;
    public Map<String, String> slots = new HashMap<>();
}
