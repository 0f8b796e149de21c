package com.baidu.searchbox.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the searchbox close helper: closes and swallows the IOException.
 */
public class Closeables {
    private Closeables() {
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do with a stream that fails to close
        }
    }
}
