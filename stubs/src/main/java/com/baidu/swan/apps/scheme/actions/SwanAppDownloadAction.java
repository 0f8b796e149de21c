// Stand-in for the mini-program engine (swan) scheme action that downloads an app. No engine runs here.
package com.baidu.swan.apps.scheme.actions;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;

public class SwanAppDownloadAction extends SwanAppAction {

    /** What a download request asks for. */
    public enum SwanAppDownloadType {
        TYPE_START_DOWNLOAD, TYPE_PAUSE_DOWNLOAD, TYPE_RESUME_DOWNLOAD, TYPE_CANCEL_DOWNLOAD, TYPE_INSTALL_APP
    }

    public SwanAppDownloadAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
