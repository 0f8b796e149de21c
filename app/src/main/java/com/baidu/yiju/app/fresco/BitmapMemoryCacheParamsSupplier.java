/*
 * Builds Fresco's bitmap memory-cache limits from the device's per-app heap size. get() combines
 * fixed entry-count and eviction-queue limits with a total size from getMaxCacheSize(). It calls
 * getMaxCacheSize() twice: once for the total, and once to cap a single entry at a tenth of that
 * total.
 */
package com.baidu.yiju.app.fresco;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

  private static final String TAG = "BitmapMemoryCacheParamsSupplier";
  private static final int MAX_CACHE_ENTRIES = 256;
  private static final int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;
  private static final int MAX_EVICTION_QUEUE_ENTRIES = 10;
  private static final int MAX_EVICTION_QUEUE_SIZE = 10 * ByteConstants.MB;

  private final ActivityManager mActivityManager;

  public BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
    mActivityManager = activityManager;
  }

  @Override
  public MemoryCacheParams get() {
    return new MemoryCacheParams(
        getMaxCacheSize(),
        MAX_CACHE_ENTRIES,
        MAX_EVICTION_QUEUE_SIZE,
        MAX_EVICTION_QUEUE_ENTRIES,
        getMaxCacheSize() / 10);
  }

  /**
   * Decide which MemoryCache max size to use, according to MemoryClass of the device.
   *
   * @return MemoryCache max size
   */
  private int getMaxCacheSize() {
    // Without an ActivityManager the smallest tier, 4 MB, is used.
    if (mActivityManager == null) {
      return 4 * ByteConstants.MB;
    }
    // getMemoryClass() reports megabytes, so this is the heap limit in bytes. For example, 192
    // becomes 201326592, which lands in the 256 MB tier and gives 32 MB.
    final int memoryClassBytes = mActivityManager.getMemoryClass() * ByteConstants.MB;
    int maxSize;

    if (memoryClassBytes <= 32 * ByteConstants.MB) {
      maxSize = 4 * ByteConstants.MB;
    } else if (memoryClassBytes <= 64 * ByteConstants.MB) {
      maxSize = 6 * ByteConstants.MB;
    } else if (memoryClassBytes <= 128 * ByteConstants.MB) {
      maxSize = memoryClassBytes / 8;
    } else if (memoryClassBytes <= 256 * ByteConstants.MB) {
      maxSize = memoryClassBytes / 6;
    } else {
      maxSize = memoryClassBytes / 5;
    }

    return maxSize;
  }

}
