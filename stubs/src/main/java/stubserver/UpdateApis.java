/*
 * The client-update server that ClientUpdater asks (clientupdate/check): it compares the installed
 * version code the client posts with the newest version of its data file (stubserver/update.json)
 * and answers status "1" with that version's name, change log, force flag and download URL when it
 * is newer, else status "0". The newest version's package is served under /files/ (a placeholder
 * package: no build of the app can be had here).
 */
package stubserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApis implements ApiModule {
    private final JSONObject mData = ApiServer.data("update");

    @Override
    public void register(ApiServer server) throws JSONException {
        JSONObject newest = mData.getJSONObject("newest");
        String apk = newest.getString("apk");
        server.putFile(apk, ("package " + newest.getString("vername")).getBytes(StandardCharsets.UTF_8));

        server.api("clientupdate/check", request -> {
            long installed = request.longParam("versioncode", -1);
            if (installed < 0) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "versioncode is empty");
            }
            JSONObject answer = new JSONObject().put("status", "0").put("isforce", "0");
            if (newest.getLong("vercode") > installed) {
                answer.put("status", "1")
                        .put("isforce", newest.getString("isforce"))
                        .put("vername", newest.getString("vername"))
                        .put("changelog", newest.getString("changelog"))
                        .put("downurl", server.fileUrl(apk));
            }
            return ApiServer.ok(answer);
        });
    }
}
