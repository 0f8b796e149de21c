/*
 * One area's part of the API server replacement: it registers the API names its jobs call and
 * keeps their in-memory state. Each area writes its own class (NetApis, LoginApis, IndexApis, ...)
 * and adds it to ApiModules.
 */
package stubserver;

public interface ApiModule {

    /**
     * Called once when the server starts and again after ApiServer.reset(), on a fresh instance.
     */
    void register(ApiServer server) throws Exception;
}
