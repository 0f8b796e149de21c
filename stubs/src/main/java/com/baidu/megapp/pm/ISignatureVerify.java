// Stand-in for the plugin runtime (megapp) signature check the host supplies.
package com.baidu.megapp.pm;

import android.content.pm.Signature;

public interface ISignatureVerify {

    boolean checkSignature(String packageName, boolean boxSignature, Signature[] signature1, Signature[] signature2);
}
