// Stand-in for the second-certification SDK's callback: the outcome of one verification.
package com.baidu.certification;

public interface CertificationCallback {

    void isCertificationSuccess();

    void isCertificationFailed();
}
