/*
 * Starts the target Activity with the builder's extras, flags, request code and transition
 * animations. It returns true once the start call returns without an exception. SchemeDispatcher
 * uses it for Activity classes that were registered directly.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.scheme.SchemeBuilder;

public class ActivitySchemeMatcher extends AbstractSchemeMatcher {
    /**
     * Extra key holding System.currentTimeMillis() at launch; it is set only when the builder has
     * extras.
     */
    public static final String KEY_SCHEME_INVOKE_TIME = "____SCHEME_INVOKE_TIME";

    public ActivitySchemeMatcher(Class<? extends Activity> TargetActivityClazz) {
        super(TargetActivityClazz);
    }

    @Override
    public boolean process(Context context, SchemeBuilder builder) {
        // A null context or target class fails without starting anything.
        if (context == null || mTargetActivityClazz == null) {
            return false;
        }
        try {
            Intent intent = new Intent(context, mTargetActivityClazz);
            // The params query value and the invoke time are added only when the builder has a
            // non-null extra Bundle.
            if (builder.getExtra() != null) {
                intent.putExtras(builder.getExtra());
                // 额外传递URI中的params参数
                if (builder.getUri() != null
                        && builder.getUri().getQueryParameter("params") != null) {
                    intent.putExtra("params", builder.getUri()
                            .getQueryParameter("params"));
                }
                // 纪录激活时间
                intent.putExtra(KEY_SCHEME_INVOKE_TIME,
                        System.currentTimeMillis());

            }
            // -1 means unset for flags, request code and both animations. setFlags replaces any
            // flags already on the intent.
            if (builder.getFlags() != -1) {
                intent.setFlags(builder.getFlags());
            }
            Activity mainActivity = context instanceof Activity ? (Activity) context
                    : null;
            if (mainActivity != null) {
                if (builder.getRequestCode() != -1) {
                    mainActivity.startActivityForResult(intent,
                            builder.getRequestCode());
                } else {
                    mainActivity.startActivity(intent);
                }
                // The transition is applied only when both the enter and the exit animation are
                // set.
                if (builder.getEnterAnim() != -1
                        && builder.getExitAnim() != -1) {
                    mainActivity.overridePendingTransition(
                            builder.getEnterAnim(), builder.getExitAnim());
                }
            } else {
                // 防止不是Activity的Context导致的启动异常
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is ignored on this path, because only an Activity can start
                // another for a result.
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtils.error("ActivitySchemeMatcher",
                    e.toString());
            return false;
        }
        return true;
    }

}
