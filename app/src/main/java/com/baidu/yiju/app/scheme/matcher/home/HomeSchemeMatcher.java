/*
 * Handles the home/index scheme by opening the home screen on tab index 1 through the shared base
 * handler.
 */
package com.baidu.yiju.app.scheme.matcher.home;

import android.content.Context;

import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

@Schemer(host = "home", path = "/index")
public class HomeSchemeMatcher extends AbsHomeSchemeMatcher {

    @Override
    public boolean process(Context context, SchemeBuilder builder) {
        return handle2HomeActivity(context, builder, 1);
    }

}
