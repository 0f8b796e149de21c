/*
 * Keeps home-screen popup providers keyed by name and decides when each is shown.
 * invokePopProviderByKey shows a provider at once if its data is ready, otherwise it queues the
 * key. popUpdateDataReceived feeds update JSON to the provider and shows it if queued, using the
 * Activity saved by the last invoke. getPopProviders lists providers driven by the update request,
 * and destory releases them all.
 */
package com.baidu.yiju.app.indexpop;

import android.app.Activity;

import com.baidu.yiju.app.external.guide.HomeCommonGuide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PopProviderManager {

    private static volatile PopProviderManager mPopProviderManager;
    /**
     * The last Activity passed to invokePopProviderByKey, kept so a queued popup can be shown
     * later; destory clears it.
     */
    private Activity mContext;

    //所有弹窗providerMap
    private Map<String, IHomeIndexPopProvider> providerMap = new HashMap<>();

    //等待的弹窗
    private ArrayList<String>     pendingPops = new ArrayList<>();


    private PopProviderManager() {
        // Only HomeCommonGuide is registered, and invoke and update silently ignore any key
        // missing from the map.
        HomeCommonGuide guide = new HomeCommonGuide();
        providerMap.put(guide.key(), guide);
    }

    public static PopProviderManager getInstance()
    {
        if (mPopProviderManager == null) {
            synchronized (PopProviderManager.class) {
                if (mPopProviderManager == null) {
                    mPopProviderManager = new PopProviderManager();
                }
            }
        }
        return mPopProviderManager;
    }

    //启动某个弹层
    public void invokePopProviderByKey(String key,Activity context)
    {
        mContext = context;
        IHomeIndexPopProvider provider = getInstance().getPopProvider(key);
        if (provider != null) {
            if (provider.isReadyData()) {
                provider.invokeLogic(context);
            } else {
                // Each not-ready call appends the key, so two calls add it twice while each update
                // removes one copy.
                pendingPops.add(key);
            }
        }
    }

    //获取provider
    public IHomeIndexPopProvider getPopProvider(String key){
        return providerMap.get(key);
    }

    //更新数据到来
    public void popUpdateDataReceived(String key,JSONObject data){
        IHomeIndexPopProvider provider = getPopProvider(key);
        if(provider==null){
            return;
        }
        provider.receiveUpdateJson(data);

        if(pendingPops.contains(key)){
            provider.invokeLogic(mContext);
            pendingPops.remove(key);
        }
    }
    //获取需要update请求的provider列表
    public ArrayList<IHomeIndexPopProvider> getPopProviders(){
        ArrayList<IHomeIndexPopProvider> result = new ArrayList<>();
        Map<String,IHomeIndexPopProvider> map = providerMap;
        for(Map.Entry<String,IHomeIndexPopProvider> entry: map.entrySet()){
            IHomeIndexPopProvider provider = entry.getValue();
            if(provider.isFromUpdateApi()){
                result.add(provider);
            }
        }
        return result;
    }

    public void destory(){
        mContext = null;
        if(providerMap.size()==0){
            return;
        }
        Map<String,IHomeIndexPopProvider> map = providerMap;
        // Providers remain in the map, and queued keys in pendingPops are not cleared.
        for(Map.Entry<String,IHomeIndexPopProvider> entry: map.entrySet()){
            IHomeIndexPopProvider provider = entry.getValue();
            provider.release();
        }
    }
}
