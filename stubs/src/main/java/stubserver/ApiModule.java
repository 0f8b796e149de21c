/*
 * One area's part of the API server replacement: it registers the API names that area of the app
 * calls and keeps their in-memory state. Each area has its own class (NetApis, LoginApis,
 * IndexApis, ...), listed in ApiModules.
 */
package stubserver;

public interface ApiModule {

    /**
     * Called once when the server starts and again after ApiServer.reset(), on a fresh instance.
     */
    void register(ApiServer server) throws Exception;
}
