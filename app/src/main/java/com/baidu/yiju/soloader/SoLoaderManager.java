/*
 * Keeps one SoLoaderHelper per resource name in a static map. init reads the packages array from
 * the res-manifest.json asset and creates or re-initializes a helper for each entry. Helpers
 * created earlier for names the manifest lacks are then marked empty. Both entry points are
 * synchronized on the class, so only one thread touches the map at a time.
 */
package com.baidu.yiju.soloader;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * so管理类
 */
public class SoLoaderManager {

    private static HashMap<String, SoLoaderHelper> sSoLoaderHelpers = new HashMap<>();

    /**
     * Set at the start of init, before parsing, so it stays true even if reading the manifest
     * fails.
     */
    private static boolean sInitialized = false;

    public static final String TURBONET = "res-turbonet";
    public static final String PLAYER = "res-player";
    public static final String FU = "res-fu";
    public static final String AI_HELPER = "res-ai-helper";
    public static final String TYPE_FACE_FZLTHJW = "res-typeface-FZLTHJW";
    public static final String LL = "res-ll";


    public static final String getArSoLoaderName() {
        return FU;
    }

    public static SoLoaderHelper getCurrentArSoloaderHeloper() {
        return getSoLoaderHelper(getArSoLoaderName());
    }

    /**
     * 初始化解析配置文件
     */
    public synchronized static void init(Context context) {
        sInitialized = true;

        try {
            InputStream stream = context.getAssets().open("res-manifest.json");
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            JSONObject json = new JSONObject(new String(buffer));
            JSONArray array = json.getJSONArray("packages");
            for (int i = 0; i < array.length(); i++) {
                ResConfig resConfig = ResConfig.fromJSON(array.getJSONObject(i));
                if (!sSoLoaderHelpers.containsKey(resConfig.getName())) {
                    sSoLoaderHelpers.put(resConfig.getName(), new SoLoaderHelper(context, resConfig));
                } else {
                    // A repeated init re-initializes existing helpers in place, so references
                    // already handed out stay valid.
                    sSoLoaderHelpers.get(resConfig.getName()).init(context, resConfig);
                }
            }

            // 未被配置初始化的资源按空资源处理
            Iterator<SoLoaderHelper> iter = sSoLoaderHelpers.values().iterator();
            while (iter.hasNext()) {
                SoLoaderHelper helper = iter.next();
                if (!helper.isInitialized()) {
                    helper.initAsEmpty();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 返回当前使用的Soloader，不存在时会新创建
     */
    public synchronized static SoLoaderHelper getSoLoaderHelper(String name) {
        // An unknown name gets a placeholder helper. Before init runs, the helper stays
        // uninitialized so that a later init can fill it in or mark it empty. After init, it is
        // marked empty at once, because the manifest had no entry for that name.
        if (!sSoLoaderHelpers.containsKey(name)) {
            SoLoaderHelper helper = new SoLoaderHelper(null, null);
            if (sInitialized) {
                helper.initAsEmpty();
            }
            sSoLoaderHelpers.put(name, helper);
        }
        return sSoLoaderHelpers.get(name);
    }
}
