package com.baidu.yiju.utils;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts log fields for the log server: the text with a fresh AES key (AES/CBC, the IV in front
 * of the ciphertext), the AES key with RSA. The server's RSA key is not part of the app's code, so
 * a key pair made once per process stands for it.
 */
public class UBCEncryptor {
    private static PublicKey sPublicKey;

    public static Result encryptByRSAAndAESMixed(String input) {
        try {
            SecureRandom random = new SecureRandom();
            byte[] aesKey = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(aesKey);
            random.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] body = aes.doFinal(input.getBytes("UTF-8"));
            byte[] ivAndBody = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, ivAndBody, 0, iv.length);
            System.arraycopy(body, 0, ivAndBody, iv.length, body.length);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, getPublicKey());
            return new Result(Base64.encodeToString(rsa.doFinal(aesKey), Base64.NO_WRAP),
                    Base64.encodeToString(ivAndBody, Base64.NO_WRAP));
        } catch (Exception e) {
            return new Result("", "");
        }
    }

    private static synchronized PublicKey getPublicKey() throws Exception {
        if (sPublicKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            sPublicKey = pair.getPublic();
        }
        return sPublicKey;
    }

    public static class Result {
        /** The AES key, RSA-encrypted, Base64. */
        public final String encryptedAESKeys;
        /** IV and ciphertext of the input, Base64. */
        public final String encryptedInput;

        Result(String encryptedAESKeys, String encryptedInput) {
            this.encryptedAESKeys = encryptedAESKeys;
            this.encryptedInput = encryptedInput;
        }
    }
}
