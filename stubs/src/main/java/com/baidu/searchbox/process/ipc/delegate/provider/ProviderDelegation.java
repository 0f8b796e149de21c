package com.baidu.searchbox.process.ipc.delegate.provider;

import android.os.Bundle;

/**
 * Stand-in for the IPC delegation base class: a piece of work that another process asks the main
 * process to run. Subclasses fill the result bundle (or return their own).
 */
public abstract class ProviderDelegation {
    protected final Bundle mResult = new Bundle();

    public abstract Bundle execCall(Bundle params);
}
