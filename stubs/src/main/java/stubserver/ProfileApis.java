/*
 * API names of the profile editor and its uploads.
 */
package stubserver;

public class ProfileApis implements ApiModule {

    @Override
    public void register(ApiServer server) {
    }
}
