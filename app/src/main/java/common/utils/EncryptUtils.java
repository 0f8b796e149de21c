package common.utils;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Digests of files and the signature of request parameters.
 */
public class EncryptUtils {

    /**
     * Hex digest of the file's content with the named algorithm ("MD5", "SHA-1", ...), or null when
     * the file cannot be read.
     */
    public static String encrypt(String algorithm, File file, boolean upperCase) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest(), upperCase);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Signature of a request: the MD5 of its query parameters and form parameters as "name=value"
     * pairs, sorted and joined with '&amp;'. Throws IllegalArgumentException when there is nothing
     * to sign.
     */
    public static String sign(String query, List<? extends NameValuePair> params) {
        List<String> pairs = new ArrayList<>();
        if (query != null && query.length() > 0) {
            Collections.addAll(pairs, query.split("&"));
        }
        if (params != null) {
            for (NameValuePair pair : params) {
                pairs.add(pair.getName() + "=" + pair.getValue());
            }
        }
        if (pairs.isEmpty()) {
            throw new IllegalArgumentException("no parameters to sign");
        }
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        for (String pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(sb.toString().getBytes("UTF-8")), false);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String toHex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
