package com.renvaza._internal;

import android.content.Context;

/**
 * Stands in for the Hydra transport's native library loader. The transport here is plain Java
 * (HydraJNIProxy), so there is no library to load.
 */
public final class LoadLibraryUtils {
    public static boolean loadLibrary(Context context, String name) {
        return true;
    }
}
