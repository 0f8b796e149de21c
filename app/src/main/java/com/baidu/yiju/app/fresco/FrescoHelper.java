/*
 * Maps Android trim-memory levels onto Fresco cache trimming. Objects registered through
 * sMemoryTrimmableRegistry are kept in a shared static list. processTrimMemory then either clears
 * every pipeline memory cache or trims each listed object with a type derived from the level.
 * frescoPause and frescoResume wrap the pipeline's paused state.
 */
package com.baidu.yiju.app.fresco;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

public class FrescoHelper {

    /**
     * Shared by the registry and processTrimMemory. It keeps registration order and allows
     * duplicates, and remove drops only the first match.
     */
    private static List<MemoryTrimmable> sMemoryTrimmable = new ArrayList<>();
    public static MemoryTrimmableRegistry sMemoryTrimmableRegistry = new MemoryTrimmableRegistry() {

        @Override
        public void registerMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            sMemoryTrimmable.add(memoryTrimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            sMemoryTrimmable.remove(memoryTrimmable);
        }
    };

    public static void frescoResume() {
        // Resumes only when paused, so repeated calls do nothing extra.
        if (Fresco.getImagePipeline().isPaused()) {
            Fresco.getImagePipeline().resume();
        }
    }

    public static void frescoPause(){
        Fresco.getImagePipeline().pause();
    }

    public static void processTrimMemory(int level) {
        try {
            // TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE drop all memory caches at once instead
            // of trimming per object.
            if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                Fresco.getImagePipeline().clearMemoryCaches();
            } else {
                final MemoryTrimType trimType = getMemoryTrimType(level);
                // Levels with no mapped trim type, such as TRIM_MEMORY_UI_HIDDEN or
                // TRIM_MEMORY_RUNNING_LOW, are ignored.
                if (trimType == null) {
                    return;
                }
                List<MemoryTrimmable> t = getMemoryTrimmableList();
                if (t != null && t.size() > 0) {
                    for (MemoryTrimmable trimmable : t) {
                        trimmable.trim(trimType);
                    }
                }
            }
        } catch (Exception e) {
            // Failures in clearing or trimming are printed and swallowed, so exceptions do not
            // reach the caller.
            e.printStackTrace();
        }
    }

    private static MemoryTrimType getMemoryTrimType(int level) {
        // Only levels below MODERATE reach here. For example, 40 (BACKGROUND) gives the background
        // type, 15 (RUNNING_CRITICAL) gives the foreground type, and 10 gives null.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            return MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        } else if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            return MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        } else {
            return null;
        }
    }

    private static List<MemoryTrimmable> getMemoryTrimmableList() {
        return sMemoryTrimmable;
    }
}
