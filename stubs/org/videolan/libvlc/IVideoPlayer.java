package org.videolan.libvlc;

/**
 * Stand-in for the old libVLC Android binding's IVideoPlayer (not the real library). Nothing calls
 * it.
 */
public interface IVideoPlayer {

    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
