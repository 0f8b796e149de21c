package com.baidu.hao123.framework;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Application for the tests not yet moved to the app's own Application: Fresco as the
 * app's FrescoInit sets it up on the JVM (Java memory chunks, no native code).
 */
public class UiTestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // statics outlive one test: undo what the app's own Application sets at its start (the
        // toast layout, the pass SDK's init callback)
        com.baidu.hao123.framework.widget.MToast.setCustomToastRes(-1, -1);
        com.baidu.sapi2.stub.AccountStore.get().setGlobalCallback(null);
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
