/*
 * Accepts signatures only when the value SignatureParser derives from them equals the APS config
 * signature. The package name is not read.
 */
package com.baidu.rm.nps

import android.content.pm.Signature
import com.baidu.nps.interfa.ISignatureVerifier
import com.baidu.rm.aps.APSContext
import com.baidu.rm.aps.SignatureParser

class SignatureVerifier : ISignatureVerifier {
    override fun checkSignature(packageName: String?, signatures: Array<Signature>?): Boolean {
        return APSContext.getAPSConfig().signature == SignatureParser.getSignature(signatures)
    }
}
