// Stand-in for the plugin engine (NPS) host adapter that checks a bundle's signature.
package com.baidu.nps.interfa;

import android.content.pm.Signature;

public interface ISignatureVerifier {

    boolean checkSignature(String packageName, Signature[] signatures);
}
