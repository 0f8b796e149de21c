/*
 * API names of the games: the STS token for uploading a drawing to BOS (upload/bossts; the keys
 * are granted by the BOS storage replacement, stubserver.bos.BosStorage) and saving the uploaded
 * drawing of a game round (user/paintingsave).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.bos.BosStorage;

public class GameApis implements ApiModule {
    private final JSONObject mData = ApiServer.data("game");
    /** Saved drawings, in the order saved; a drawing's id is its position plus one. */
    private final List<JSONObject> mPaintings = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(ApiServer server) throws JSONException {
        final BosStorage storage = BosStorage.get();
        storage.reset();
        final String bucket = mData.getString("bos_bucket");

        server.api("upload/bossts", request -> {
            String key = request.param("key");
            if (key == null || key.isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "缺少key");
            }
            BosStorage.Grant grant = storage.grant(bucket, key);
            JSONObject data = new JSONObject();
            data.put("ak", grant.ak);
            data.put("sk", grant.sk);
            data.put("session_token", grant.token);
            data.put("bucket", grant.bucket);
            data.put("endpoint", storage.getEndpoint());
            data.put("key", grant.key);
            return ApiServer.ok(data);
        });

        server.api("user/paintingsave", request -> {
            String url = request.param("bos_pic_url");
            if (!storage.hasObject(url)) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "画作图片不存在");
            }
            JSONObject painting = new JSONObject();
            painting.put("bos_pic_url", url);
            painting.put("round_id", request.param("round_id", ""));
            painting.put("room_id", request.param("room_id", ""));
            painting.put("question_id", request.param("question_id", ""));
            String id;
            synchronized (mPaintings) {
                id = String.valueOf(mPaintings.size() + 1);
                painting.put("painting_id", id);
                mPaintings.add(painting);
            }
            return ApiServer.ok(id);
        });
    }

    /** The saved drawings, oldest first. */
    public List<JSONObject> paintings() {
        synchronized (mPaintings) {
            return new ArrayList<>(mPaintings);
        }
    }
}
