package com.gotye.api;

import com.gotye.api.listener.PlayListener;

/**
 * Stand-in for the voice-chat SDK's GotyeAPI (not the real SDK). There is no voice service and
 * nothing ever plays, so listeners are never called and every call does nothing.
 */
public class GotyeAPI {

    public void addListener(PlayListener listener) {
    }

    public void removeListener(PlayListener listener) {
    }

    public void stopPlay() {
    }
}
