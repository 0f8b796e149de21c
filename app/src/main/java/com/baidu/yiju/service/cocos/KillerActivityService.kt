/*
 * Creates a KillerActivity for the given activity and Cocos JavaScript bridge, returned as
 * IKillerActivity.
 */
package com.baidu.yiju.service.cocos

import android.app.Activity

class KillerActivityService : IKillerActivityService {
    override fun newKillerActivity(
        activity: Activity,
        bridge: ICocos2dxJavascriptJavaBridge
    ): IKillerActivity {
        return KillerActivity(activity, bridge)
    }
}
