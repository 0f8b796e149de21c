/*
 * Builds the Fresco image pipeline configuration: a bitmap memory cache sized from the heap, two
 * disk caches under the app cache directory, an OkHttp fetcher and a buffer-memory pool.
 * getFrescoImagePipelineConfig registers a memory trimmable on
 * FrescoHelper.sMemoryTrimmableRegistry and then passes that same registry to the builder, so trim
 * events raised through it reach the trimmable. Each call adds one more trimmable to that shared
 * registry. The trimmable calls ImagePipelineFactory.getInstance(), so Fresco must have been
 * initialized before a trim event arrives.
 */
package com.baidu.yiju.app.fresco;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.yiju.app.Application;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

import common.network.core.OkHttpClientManager;
import common.network.dispatcher.Channels;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class ImagePipelineConfigUtils {

    /**
     * Read once at class load.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * All three main disk limits are 10 MB (10,485,760 bytes), so the main cache does not shrink
     * when disk space runs low.
     */
    private static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_LOW_SIZE = 10 * 1024 * 1024;
    /**
     * Used as the normal limit of both the small and the main disk cache.
     */
    private static final int MAX_DISK_CACHE_SIZE = 10* 1024 * 1024;
    /**
     * A quarter of the heap. For example, a 256 MB heap gives 64 MB.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    /**
     * The small image cache drops from 10 MB to 5 MB on low or very low disk space.
     */
    private static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Two different names put the two disk caches in separate subfolders of getCacheDir().
     */
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "ImagePipelineCacheSmall";
    private static final String IMAGE_PIPELINE_CACHE_DIR = "ImagePipelineCacheDefault";

    /**
     * The context is used only for the disk cache builders and their cache directory; the OkHttp
     * builder takes Application.get() instead. The memory cache and its eviction queue share the
     * same byte limit, and Integer.MAX_VALUE leaves entry counts and single-image size unbounded,
     * so only total bytes limit the cache.
     */
    public static ImagePipelineConfig getFrescoImagePipelineConfig(Context context){

        //创建内存缓存配置
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,  //内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,     //内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE, //内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,     //内存缓存中准备清除的图片的最大数量。
                Integer.MAX_VALUE);    //内存缓存中单个图片的最大大小。

        // Always returns the same object, so the cache limits never change after startup.
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        //创建小图片磁盘缓存配置
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                //缓存目录的基本路径
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)  //缓存目录的名称
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE) //缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)  //当设备低磁盘空间，缓存的最大大小。
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE) //当设备几乎没有磁盘空间，缓存的最大大小 。
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        //创建磁盘缓存配置
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        //创建ImagePipeline配置
        Set<RequestListener> requestListeners = new HashSet<>();

        // Registered before build(), on the same registry handed to setMemoryTrimmableRegistry at
        // the end.
        FrescoHelper.sMemoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                // Matching is by ratio value, not by enum identity, so any trim type whose
                // suggested ratio equals one of these three also clears the caches.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    // Clears the pipeline's memory caches completely instead of trimming by the
                    // suggested ratio; disk caches are left as they are.
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });

        // RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888. Images with
        // transparency lose it.
        ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory
                .newBuilder(Application.get(), newOkHttpClient())
                //开启向下采样，节省内存
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565) // 默认官方是 ARGB_8888
                //设置内存缓存配置
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier);


        //使用 BUFFER_MEMORY 类型的内存块
        PoolConfig poolConfig = PoolConfig.newBuilder().build();
        // The pooled byte buffer factory is forced to BUFFER_MEMORY, matching setMemoryChunkType
        // below. Keep both the same if either changes.
        return builder.setPoolFactory(new PoolFactory(poolConfig) {
            @Override
            public PooledByteBufferFactory getPooledByteBufferFactory() {
                // Calls the overload that takes a chunk type, so the result does not depend on the
                // chunk type chosen elsewhere in the pool configuration.
                return super.getPooledByteBufferFactory(MemoryChunkType.BUFFER_MEMORY);
            }
        }).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setRequestListeners(requestListeners)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setCloseableReferenceLeakTracker(new LogCloseableReferenceLeakTracker()) // 设置引用泄露监测器
                .setMemoryTrimmableRegistry(FrescoHelper.sMemoryTrimmableRegistry)
                .build();

    }

    /**
     * Image downloads use the IMAGE channel dispatcher rather than a shared one.
     */
    private static OkHttpClient newOkHttpClient() {
        // Each call builds a new client from the shared manager's builder; the IMAGE channel
        // dispatcher controls how its requests are queued and run.
        return OkHttpClientManager.newBuilder().dispatcher(Channels.IMAGE.getDispatcher()).build();
    }
}
