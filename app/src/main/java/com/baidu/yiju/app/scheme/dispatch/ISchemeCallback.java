/*
 * Receives the result of handling a scheme, together with its builder.
 */
package com.baidu.yiju.app.scheme.dispatch;

import com.baidu.yiju.app.scheme.SchemeBuilder;

/**
 * 处理scheme结果回调
 * 
 */
public interface ISchemeCallback<Result> {
    public void onResult(SchemeBuilder builder, Result result);
}
