/*
 * API names of the app shell: the shell's keys of the common config (sys/update: home, maintenance,
 * group, share, audio_room, tourist_conf, scheme_white_list; pop_window, the home screen's popup,
 * with no popup until one is set), the maintenance state (sys/maintenance) and the home tabs'
 * system invites (sys/popupwindow).
 */
package stubserver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellApis implements ApiModule {
    private final JSONObject mData = ApiServer.data("shell");
    private ApiServer mServer;

    @Override
    public void register(ApiServer server) throws JSONException {
        mServer = server;
        JSONObject config = mData.getJSONObject("config");
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.config().put(key, config.get(key));
        }

        server.api("sys/maintenance", request ->
                ApiServer.ok(new JSONObject().put("maintenance", server.config().getJSONObject("maintenance"))));

        // A system invite while the user has seen fewer than the day's number ("times" counts them).
        server.api("sys/popupwindow", request -> {
            JSONObject invite = mData.getJSONObject("system_invite");
            JSONArray invites = invite.getJSONArray("invites");
            long times = request.longParam("times", 0);
            JSONArray list = new JSONArray();
            if (times < invite.getInt("number_per_day")) {
                JSONObject item = new JSONObject(invites.getJSONObject((int) (times % invites.length())).toString());
                item.put("type", "system_invite");
                item.put("interval", invite.getInt("interval"));
                item.put("number_per_day", invite.getInt("number_per_day"));
                list.put(item);
            }
            return ApiServer.ok(list);
        });
    }

    /** Starts or ends a maintenance of the game servers (the config's "maintenance" key). */
    public void setMaintenance(boolean on, String text) throws JSONException {
        mServer.config().put("maintenance", new JSONObject().put("is_maintenance", on ? 1 : 0).put("text", text));
    }

    /**
     * Sets the home screen's popup (the config's "pop_window" key) to a template with its text; the
     * app sends the interact_params back with its next config fetch.
     */
    public void setHomePopup(String template, String text) throws JSONException {
        mServer.config().put("pop_window", new JSONObject()
                .put("pop_info", new JSONObject().put("tpl_name", template).put("text", text))
                .put("interact_params", new JSONObject().put("tpl_name", template).toString()));
    }
}
