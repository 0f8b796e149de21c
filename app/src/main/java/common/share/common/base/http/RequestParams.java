/*
 * Collects query parameters by key and writes them out in insertion order as one encoded string.
 */
package common.share.common.base.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters in the order they were put, written URL-encoded as k=v&k=v.
 */
public class RequestParams {
    /**
     * The map keeps insertion order. Putting a key again replaces its value but keeps the key's
     * first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public String getQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Example: put("q","a b") then put("n","1") gives "q=a%20b&n=1".
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }
}
