/*
 * API names of the app shell (config, popups, home).
 */
package stubserver;

public class ShellApis implements ApiModule {

    @Override
    public void register(ApiServer server) {
    }
}
