/*
 * Handles the friends/group scheme by opening the home screen on tab index 2 through the shared
 * base handler.
 */
package com.baidu.yiju.app.scheme.matcher.home;

import android.content.Context;

import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

@Schemer(host = "friends", path = "/group")
public class NewsSchemeMatcher extends AbsHomeSchemeMatcher {

    @Override
    public boolean process(Context context, SchemeBuilder builder) {
        return handle2HomeActivity(context, builder, 2);
    }

}
