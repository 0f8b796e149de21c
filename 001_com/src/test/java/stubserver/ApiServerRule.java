package stubserver;

import org.junit.rules.ExternalResource;

/**
 * Starts the API server replacement for a test (once per process), clears its state, and points
 * the app at it (system property yiju.api.host). Use it as a @Rule in a Robolectric test.
 */
public class ApiServerRule extends ExternalResource {
    private ApiServer mServer;

    @Override
    protected void before() {
        mServer = ApiServer.start();
        mServer.reset();
    }

    public ApiServer server() {
        return mServer;
    }
}
