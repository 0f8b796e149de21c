/*
 * Answers one API name of the API server replacement.
 */
package stubserver;

import org.json.JSONObject;

public interface ApiHandler {

    /**
     * The JSON the app receives for this request (build it with ApiServer.ok / ApiServer.error).
     */
    JSONObject handle(ApiRequest request) throws Exception;
}
