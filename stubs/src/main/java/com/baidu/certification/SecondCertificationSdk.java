// Stand-in for the second-certification SDK (the server may ask a client to pass an extra human
// check before it answers). A response asks for it with a link header; the check page itself is a
// service that can't be had here, so every verification ends as failed and no token is issued.
package com.baidu.certification;

import java.util.List;
import java.util.Map;

public class SecondCertificationSdk {

    public static final String CERTIFICATION_REQUEST_TOKEN_NAME = "x-certification-token";
    static final String CERTIFICATION_LINK_HEADER = "x-certification-link";

    private static final SecondCertificationSdk INSTANCE = new SecondCertificationSdk();

    private volatile String mToken = "";

    public static SecondCertificationSdk get() {
        return INSTANCE;
    }

    public String getCertificationToken() {
        return mToken;
    }

    /**
     * The verification link a response carries, or "" when it needs none.
     */
    public String getCertificationLink(Map<String, List<String>> headers) {
        if (headers == null) {
            return "";
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (CERTIFICATION_LINK_HEADER.equalsIgnoreCase(entry.getKey())
                    && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return "";
    }

    public void doSecondCertification(String link, CertificationCallback callback) {
        if (callback != null) {
            callback.isCertificationFailed();
        }
    }
}
