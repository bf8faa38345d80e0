package org.videolan.vlc.util;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

/**
 * Stand-in for the VLC app's VLCInstance helper (not the real code): hands out one shared
 * stand-in LibVLC.
 */
public class VLCInstance {

    private static LibVLC sLibVLC;

    public static LibVLC getLibVlcInstance() throws LibVlcException {
        if (sLibVLC == null) {
            sLibVLC = new LibVLC();
        }
        return sLibVLC;
    }
}
