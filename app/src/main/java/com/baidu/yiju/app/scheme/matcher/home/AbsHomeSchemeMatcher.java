/*
 * Base for scheme matchers that open the home screen on a given tab. The constructor fixes the
 * target activity, and handle2HomeActivity builds the intent and launches it in a way that depends
 * on the caller's context.
 */
package com.baidu.yiju.app.scheme.matcher.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.matcher.AbstractSchemeMatcher;

public abstract class AbsHomeSchemeMatcher extends AbstractSchemeMatcher {

    public AbsHomeSchemeMatcher(){
        mTargetActivityClazz = HomeActivity.class;
    }

    /**
     * Puts the tab index in "homeTabIndex" and then copies the builder's extras. An extra under
     * the same key would therefore override the index. Returns false on null input or on any
     * exception, which is logged, and true otherwise.
     */
    protected boolean handle2HomeActivity(Context context, SchemeBuilder builder, int index) {
        try {
            if (context == null || builder == null) {
                return false;
            }
            Intent i = new Intent(context, mTargetActivityClazz);
            i.putExtra("homeTabIndex", index);
            if (null != builder.getExtra()) {
                i.putExtras(builder.getExtra());
            }

            // Inside the home screen the intent is replaced and the tab is switched directly, so
            // no new instance is started.
            if (context instanceof HomeActivity) {
                ((HomeActivity) context).setIntent(i);
                ((HomeActivity) context).openFragment(index);
            } else if (context instanceof Activity) {
                context.startActivity(i);

                if (context instanceof Activity) {
                    // A transition is applied only when both animations are set, meaning neither
                    // is -1.
                    if (builder.getExitAnim() != -1 && builder.getEnterAnim() != -1) {
                        ((Activity) context).overridePendingTransition(builder.getEnterAnim(), builder.getExitAnim());
                    }
                }
            } else {
                // A context that is not an activity has no task to start into, so Android requires
                // the new-task flag here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            return true;
        } catch (Exception e) {
            LogUtils.warn(getClass().getName(), e.toString());
        }

        return false;
    }

}
