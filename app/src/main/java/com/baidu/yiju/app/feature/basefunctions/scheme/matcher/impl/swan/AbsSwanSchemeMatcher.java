/*
 * Opens the scheme's full URI through SwanProxy and reports the result to the calling page via
 * handleJsCallback. Below Lollipop it instead shows a not-supported toast and reports code 902;
 * otherwise it reports code 0. Both branches return true.
 */
package com.baidu.yiju.app.feature.basefunctions.scheme.matcher.impl.swan;

import android.content.Context;
import android.os.Build;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.matcher.AbstractSchemeMatcher;
import com.baidu.yiju.swan.SwanProxy;

import org.json.JSONObject;

public class AbsSwanSchemeMatcher extends AbstractSchemeMatcher {

    @Override
    public boolean process(Context context, SchemeBuilder builder) {
        String url = builder.getUri().toString();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MToast.showToastMessage("当前系统不支持");
            handleJsCallback(builder, 902, "失败", new JSONObject());
        } else {
            SwanProxy.INSTANCE.start(url);
            handleJsCallback(builder, 0, "成功", new JSONObject());
        }
        return true;
    }
}
