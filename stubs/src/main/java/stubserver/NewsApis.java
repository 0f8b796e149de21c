/*
 * API names of messages, friends and groups (news tab).
 */
package stubserver;

public class NewsApis implements ApiModule {

    @Override
    public void register(ApiServer server) {
    }
}
