/*
 * Joins ordered key/value pairs into a form-encoded string such as a POST body.
 */
package common.utils;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class StringUtils {

    public static String makePostDataStringNew(List<Pair<String, String>> parameters) {
        try {
            StringBuilder result = new StringBuilder();
            for (Iterator<Pair<String, String>> iterator = parameters.iterator(); iterator.hasNext(); ) {
                Pair<String, String> pair = iterator.next();
                result.append(pair.first);
                result.append("=");
                // Only values are URL-encoded, keys are appended raw: [("a","x y"),("b","1")]
                // gives "a=x+y&b=1". A null value throws NullPointerException here.
                result.append(URLEncoder.encode(pair.second.toString(), "utf-8"));
                // "&" is added only between pairs, so there is no trailing separator and an empty
                // list yields "".
                if (iterator.hasNext()) {
                    result.append("&");
                }
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the whole result is discarded and an empty string is
            // returned.
            return "";
        }
    }
}
