/*
 * API names of the home feed (index tab) and the game index pages.
 */
package stubserver;

public class IndexApis implements ApiModule {

    @Override
    public void register(ApiServer server) {
    }
}
