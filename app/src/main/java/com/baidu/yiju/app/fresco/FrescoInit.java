/*
 * Runs Fresco's one-time setup behind a lazily created singleton. getInstance() uses
 * double-checked locking on a static lock. initialize() uses the same pattern on a per-instance
 * lock, so the native loader setup, Fresco.initialize and the pipeline resume run once even under
 * concurrent calls.
 */
package com.baidu.yiju.app.fresco;

import com.baidu.yiju.app.Application;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

public class FrescoInit {

    public static volatile FrescoInit instance;
    private static final byte[] mLock0 = new byte[0];

    private volatile boolean isInitialize = false;
    private final byte[] mLock1 = new byte[0];

    public static FrescoInit getInstance(){
        if(instance==null){
            synchronized (mLock0){
                if(instance==null){
                    instance = new FrescoInit();
                }
            }
        }
        return instance;
    }

    public void initialize(){
        if(!isInitialize){
            synchronized (mLock1){
                if(!isInitialize){
                    NativeLoader.init(new SystemDelegate());
                    Fresco.initialize(Application.get(), ImagePipelineConfigUtils.getFrescoImagePipelineConfig(Application.get()), null, false);
                    FrescoHelper.frescoResume();
                    // Set only after every step succeeds, so if one step throws, a later call
                    // retries the whole setup.
                    isInitialize = true;
                }
            }
        }
    }
}
