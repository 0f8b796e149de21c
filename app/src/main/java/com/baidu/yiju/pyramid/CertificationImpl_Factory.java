/*
 * Lazily builds a single CertificationImpl on the first get; synchronization stops concurrent
 * first calls from creating two.
 */
package com.baidu.yiju.pyramid;

public class CertificationImpl_Factory {
    private static volatile CertificationImpl instance = null;

    private CertificationImpl_Factory() {}

    public static synchronized CertificationImpl get() {
        if (instance == null) {
            instance = new CertificationImpl();
        }

        return instance;
    }
}
