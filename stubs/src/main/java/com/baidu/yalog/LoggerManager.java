package com.baidu.yalog;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the yalog logger registry: one logger per log space, and a default one.
 */
public class LoggerManager {
    private static final String DEFAULT_SPACE = "default";
    private static final Map<String, Logger> sLoggers = new HashMap<>();

    private LoggerManager() {
    }

    public static Logger getDefaultLogger() {
        return getLogger(DEFAULT_SPACE);
    }

    public static synchronized Logger getLogger(String space) {
        Logger logger = sLoggers.get(space);
        if (logger == null) {
            logger = new Logger(space);
            sLoggers.put(space, logger);
        }
        return logger;
    }
}
