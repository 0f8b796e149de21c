// Stand-in for the plugin engine (NPS) host adapter that runs the engine's background work.
package com.baidu.nps.interfa;

public interface IThreadManager {

    void run(Runnable runnable);
}
