/*
 * Lazily creates one shared CommonParamContext on the first get; the synchronized getter stops
 * concurrent first calls from making two.
 */
package com.baidu.yiju.pyramid;

public class CommonParamContext_Factory {
    private static volatile CommonParamContext instance = null;

    private CommonParamContext_Factory() {}

    public static synchronized CommonParamContext get() {
        if (instance == null) {
            instance = new CommonParamContext();
        }

        return instance;
    }
}
