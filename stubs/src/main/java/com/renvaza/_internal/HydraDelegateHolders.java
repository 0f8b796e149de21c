package com.renvaza._internal;

import com.renvaza.Hydra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Hydra transport's fan-out of state events to the app's delegates.
 */
public final class HydraDelegateHolders implements Hydra.Delegate {
    private static final HydraDelegateHolders INSTANCE = new HydraDelegateHolders();
    private final List<Hydra.Delegate> delegates = new CopyOnWriteArrayList<>();

    public static HydraDelegateHolders getInstance() {
        return INSTANCE;
    }

    public void addDelegate(Hydra.Delegate delegate) {
        if (delegate != null && !delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void removeDelegate(Hydra.Delegate delegate) {
        delegates.remove(delegate);
    }

    @Override
    public void onStateChanged(Hydra.State oldState, Hydra.State newState) {
        for (Hydra.Delegate delegate : delegates) {
            delegate.onStateChanged(oldState, newState);
        }
    }

    @Override
    public void onConnectionChanged(Hydra.ConnectionState connState) {
        for (Hydra.Delegate delegate : delegates) {
            delegate.onConnectionChanged(connState);
        }
    }

    @Override
    public void onKickoff(int code, String desc) {
        for (Hydra.Delegate delegate : delegates) {
            delegate.onKickoff(code, desc);
        }
    }

    @Override
    public void onTokenEvent(long userId, int event, String signature) {
        for (Hydra.Delegate delegate : delegates) {
            delegate.onTokenEvent(userId, event, signature);
        }
    }
}
