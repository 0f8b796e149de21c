package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

/**
 * Starts the API server replacement for a test (once per process), clears its state, and points
 * the app at it (system property yiju.api.host). Use it as a @Rule in a Robolectric test; the app's
 * network layer still needs NetworkInitializer.init(application), as the launch does.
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

    /**
     * Runs the main looper until the condition holds (at most about 10 s), then asserts it. Network
     * callbacks are posted to the main looper, which a Robolectric test has to run itself.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
