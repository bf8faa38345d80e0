package org.videolan.libvlc;

/**
 * Stand-in for the old libVLC Android binding's LibVlcException (not the real library). The
 * stand-in never throws it.
 */
public class LibVlcException extends Exception {
}
