/*
 * The list of the API server replacement's modules, one per area.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class ApiModules {

    static List<ApiModule> create() {
        List<ApiModule> modules = new ArrayList<>();
        modules.add(new NetApis());
        modules.add(new LoginApis());
        modules.add(new ImApis());
        modules.add(new TaskpushApis());
        modules.add(new GameApis());
        modules.add(new ShellApis());
        modules.add(new ProfileApis());
        modules.add(new MyApis());
        modules.add(new IndexApis());
        modules.add(new NewsApis());
        modules.add(new AudioRoomApis());
        modules.add(new UpdateApis());
        return modules;
    }

    private ApiModules() {
    }
}
