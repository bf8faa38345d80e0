package org.videolan.libvlc;

import android.os.Handler;

/**
 * Stand-in for the old libVLC Android binding's EventHandler (not the real library). The stand-in
 * player sends no events, so handlers are not kept.
 */
public class EventHandler {

    private static EventHandler sInstance;

    public static EventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new EventHandler();
        }
        return sInstance;
    }

    public void addHandler(Handler handler) {
    }

    public void removeHandler(Handler handler) {
    }
}
