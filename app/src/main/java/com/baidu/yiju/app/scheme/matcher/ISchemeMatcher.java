package com.baidu.yiju.app.scheme.matcher;

import android.content.Context;

import com.baidu.yiju.app.scheme.SchemeBuilder;

/*
 * 处理uri， 并且将结果通过context返回到指定Activity，如需web处理，走跳转即可
 */
public interface ISchemeMatcher {

    /*
     *
     * @param mainContext  主页面保持的Context， 一般获取其中的Activity来获取信息和进行Activity的各种操作
     * 
     * @param builder  scheme信息
     * 
     * @return 是否处理成功
     */
    public boolean process(Context mainContext, SchemeBuilder builder);
}
