/*
 * Accepts a plugin package only when the signature string parsed from the second signature array
 * equals the signature held in the APS config. The other arguments are not consulted.
 */
package com.baidu.rm.aps;

import android.content.pm.Signature;

import com.baidu.megapp.pm.ISignatureVerify;
import com.baidu.searchbox.NoProGuard;

public class SignatureVerifier implements ISignatureVerify, NoProGuard {

    @Override
    public boolean checkSignature(String s, boolean boxSignature, Signature[] signature1, Signature[] signature2) {
        String pkgSignature = SignatureParser.getSignature(signature2);
        String verifySignature = APSContext.getAPSConfig().getSignature();
        return verifySignature.equals(pkgSignature);
    }
}
