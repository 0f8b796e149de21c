/*
 * Replies to the web page callback with the status bar height under statusbar_height and status 0.
 * If building the reply throws, it replies status 903 instead. It always reports the scheme as
 * handled.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.content.Context;

import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.utils.UiUtil;

import org.json.JSONObject;

/**
 * @Scheme("bdyiju://utils/getStatusBarHeight")
 * 
 */
@Schemer(host = "utils", path = "/getStatusBarHeight")
public class GetStatusBarHeightSchemeMatcher extends AbstractSchemeMatcher {

    @Override
    public boolean process(Context mainContext, SchemeBuilder builder) {

        JSONObject jo = new JSONObject();
        try {
            jo.put("statusbar_height", UiUtil.getStatusBarHeight());
            handleJsCallback(builder, 0, "成功", jo);
        } catch (Exception e) {
            handleJsCallback(builder, 903, "失败", jo);
        }
        return true;
    }
}
