/*
 * Base class for objects that react when home guide popups appear or close. A subclass calls
 * register and unregister on the default EventBus. Any code may call send to post a GuideMessage,
 * and each registered subclass then receives it in onReceiveMessage.
 */
package com.baidu.yiju.app.external.guide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 引导蒙层联动基类
 */
public abstract class HomeGuideLinkage {
    public void register(){
        EventBus.getDefault().register(this);
    }

    public void unregister(){
        EventBus.getDefault().unregister(this);
    }

    public static void send(GuideMessage guideRes){
        EventBus.getDefault().post(guideRes);
    }

    /**
     * Delivered on the main thread, so onReceiveMessage implementations may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(GuideMessage guideRes){
        onReceiveMessage(guideRes);
    }

    public abstract void onReceiveMessage(GuideMessage guideRes);

    public static class GuideMessage{
        public final boolean isHomePopShowing;

        public GuideMessage(boolean isHomePopShowing) {
            this.isHomePopShowing = isHomePopShowing;
        }
    }
}
