package org.videolan.libvlc;

import android.view.Surface;

/**
 * Stand-in for the old libVLC Android binding's LibVLC (not the real library). It plays nothing
 * and sends no events; only the volume is kept.
 */
public class LibVLC {

    private int mVolume = 100;

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    public void playMRL(String mrl) {
    }

    public void play() {
    }

    public void stop() {
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }
}
