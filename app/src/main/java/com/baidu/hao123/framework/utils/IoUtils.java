/*
 * Stream helpers that read a whole stream into a UTF-8 string and close anything Closeable,
 * swallowing errors from close.
 */
package com.baidu.hao123.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IoUtils {

    /**
     * Reads the stream to its end as UTF-8 text; the stream stays open.
     */
    public static String convertStream2String(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at end of stream. All bytes are gathered before decoding, so a
        // multi-byte character split across two reads still decodes correctly.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
