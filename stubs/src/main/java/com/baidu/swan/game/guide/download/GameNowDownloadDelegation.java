// Stand-in for the mini-game guide's cross-process delegation of a game store download: it carries
// the operation's result back to the caller. No engine runs here, so no caller waits for it.
package com.baidu.swan.game.guide.download;

import android.os.Bundle;

public class GameNowDownloadDelegation {

    public final Bundle result = new Bundle();

    /** Hands the result back; nothing is waiting here. */
    public void finish() {
    }
}
