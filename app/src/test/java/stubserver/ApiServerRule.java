package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.baidu.hao123.framework.utils.AppContext;

import common.network.NetworkInitializer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

/**
 * Starts the API server replacement for a test (once per process), clears its state, and points
 * the app at it (system property yiju.api.host). It also starts the app's network layer as the
 * Application and its launch do (AppContext, NetworkInitializer.init), and gives the device free
 * space on its data partition, which downloads check. Use it as a @Rule in a Robolectric test.
 */
public class ApiServerRule extends ExternalResource {
    private ApiServer mServer;

    @Override
    protected void before() {
        mServer = ApiServer.start();
        mServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        NetworkInitializer.init(app);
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
