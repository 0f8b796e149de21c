package com.renvaza._internal;

import com.renvaza.DigitGroup;
import com.renvaza.Hydra;
import com.renvaza.Message;
import com.renvaza.ServiceId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Hydra transport's fan-out of received messages to the app's listeners.
 */
public final class HydraListenerHolders implements Hydra.Listener {
    private static final HydraListenerHolders INSTANCE = new HydraListenerHolders();
    private final List<Hydra.Listener> listeners = new CopyOnWriteArrayList<>();

    public static HydraListenerHolders getInstance() {
        return INSTANCE;
    }

    public void addListener(Hydra.Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Hydra.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onRecv(ServiceId src, Message msg) {
        for (Hydra.Listener listener : listeners) {
            listener.onRecv(src, msg);
        }
    }

    @Override
    public void onRecv(ServiceId src, String group, Message msg) {
        for (Hydra.Listener listener : listeners) {
            listener.onRecv(src, group, msg);
        }
    }

    @Override
    public void onRecv(ServiceId src, DigitGroup group, Message msg) {
        for (Hydra.Listener listener : listeners) {
            listener.onRecv(src, group, msg);
        }
    }
}
