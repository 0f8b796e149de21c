package com.baidu.searchbox.util;

import java.io.File;

/**
 * Stand-in for the searchbox file helper: deletes a file or a whole folder tree.
 */
public class FileUtils {
    private FileUtils() {
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteFile(child);
                }
            }
        }
        return file.delete() && ok;
    }
}
