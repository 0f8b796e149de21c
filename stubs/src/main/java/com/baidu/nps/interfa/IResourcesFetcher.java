// Stand-in for the plugin engine (NPS) host adapter that hands over the host's resources.
package com.baidu.nps.interfa;

import android.content.res.Resources;

public interface IResourcesFetcher {

    Resources getGlobalResources();

    Resources[] getWrapperResources();

    Resources getBaseContextResources();
}
