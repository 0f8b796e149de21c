/*
 * A home-screen popup that PopProviderManager looks up by key. It is shown at once or after update
 * JSON arrives, can be listed for the update request, and is released on teardown.
 */
package com.baidu.yiju.app.indexpop;

import android.app.Activity;
import android.util.Pair;

import java.util.List;

import org.json.JSONObject;

public interface IHomeIndexPopProvider {
    //引导类key
    String key();
    //[弹窗]是否可以展示
    boolean isShowPop();
    //[弹窗]是否需要准备好数据了再弹窗
    boolean isReadyData();
    //builder弹窗需要的 请求到json里的字段
    List< Pair<String, String> > builderRequestParams();
    //实际弹窗逻辑
    void invokeLogic(Activity context);
    //实际处理update请求的 json
    void receiveUpdateJson(JSONObject data);
    //该引导是否由update接口controller的
    boolean isFromUpdateApi();
    //释放资源
    void release();
}
