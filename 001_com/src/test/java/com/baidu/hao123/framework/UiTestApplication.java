package com.baidu.hao123.framework;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Application for the UI tests until the app's own Application is in the build: Fresco as the
 * app's FrescoInit sets it up on the JVM (Java memory chunks, no native code).
 */
public class UiTestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
    }

    @Override
    public void onAppEnter() {
    }

    @Override
    public void onAppExit() {
    }

    @Override
    public BaseConfigure getBaseConfigure() {
        return new BaseConfigure();
    }
}
