/*
 * Produces the value of the sign query parameter from a query plus either one parameter string or
 * a list of name/value pairs.
 */
package common.network.mvideo;

import android.util.Pair;

import java.util.List;

/**
 * 请求签名，签名库不可用时抛出IllegalArgumentException
 */
public interface Signer {

    String sign(String query, String apiName, String parameters);

    String sign(String query, List<Pair<String, String>> parameters);
}
