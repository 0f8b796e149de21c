/*
 * One request as the API server replacement received it: the API name, the common query, the
 * parameters (form fields, or for a legacy call the fields of its parameter string), the cookies
 * and whether its sign was checked.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiRequest {
    public final String apiName;
    /** Posted to the base address with a form field named after the API (MVideoFlags legacy mode). */
    public final boolean legacy;
    /** Decoded query parameters (the app's common parameters, api_name, sign). */
    public final Map<String, String> query;
    /** Decoded parameters of this API. */
    public final Map<String, String> params;
    public final Map<String, String> cookies;
    /** True when the request carried a sign and it matched the query and parameters. */
    public final boolean signed;
    final List<String> setCookies = new ArrayList<>();

    ApiRequest(String apiName, boolean legacy, Map<String, String> query, Map<String, String> params,
            Map<String, String> cookies, boolean signed) {
        this.apiName = apiName;
        this.legacy = legacy;
        this.query = Collections.unmodifiableMap(new LinkedHashMap<>(query));
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.cookies = Collections.unmodifiableMap(new LinkedHashMap<>(cookies));
        this.signed = signed;
    }

    /**
     * The parameter, or else the query parameter, or null.
     */
    public String param(String name) {
        String value = params.get(name);
        return value != null ? value : query.get(name);
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /**
     * Sends a cookie with the answer (path /, host of the server).
     */
    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/; Max-Age=31536000");
    }

    @Override
    public String toString() {
        return (legacy ? "legacy " : "") + apiName + " " + params + (signed ? " signed" : "");
    }
}
