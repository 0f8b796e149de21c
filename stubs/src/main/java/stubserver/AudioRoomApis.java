/*
 * API names of the audio rooms.
 */
package stubserver;

public class AudioRoomApis implements ApiModule {

    @Override
    public void register(ApiServer server) {
    }
}
