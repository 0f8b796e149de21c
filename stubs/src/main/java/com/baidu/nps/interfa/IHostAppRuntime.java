// Stand-in for the plugin engine (NPS) host adapter that hands over the host application.
package com.baidu.nps.interfa;

import android.app.Application;

public interface IHostAppRuntime {

    Application getApplication();
}
