package com.luke.gotye.livelibrary;

import android.content.Context;

/**
 * Stand-in for the live-video SDK's GotyeLivePlayer (not the real SDK). There is no live service:
 * nothing is loaded or shown, the listener is never called, and mute and unmute report success.
 */
public class GotyeLivePlayer {

    public GotyeLivePlayer(Context context) {
    }

    public void GotyeLiveInit() {
    }

    public void setGotyeLiveListener(GotyeLiveListener listener) {
    }

    public void attachView(GotyeLiveDisplay display) {
    }

    public void setDataSource(String url) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public int mute() {
        return 0;
    }

    public int unmute() {
        return 0;
    }
}
