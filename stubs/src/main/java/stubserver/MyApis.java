/*
 * API names of the my tab, profiles, records, teen mode and visitors.
 */
package stubserver;

public class MyApis implements ApiModule {

    @Override
    public void register(ApiServer server) {
    }
}
