/*
 * A contract for reading the channel's connection state and registering listeners. Each listener
 * is given both the previous state and the new state.
 */
package com.syroren.im.service;

public interface ChannelStateService {
    interface ChannelStateListener {
        void onUpdateChannelState(ChannelState oldState, ChannelState newState);
    }

    enum ChannelState {
        Disconnected,
        Connecting,
        Connected,
    }

    ChannelState getState();

    void addChannelStateListener(ChannelStateListener listener);

    void removeChannelStateListener(ChannelStateListener listener);
}
