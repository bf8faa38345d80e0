package com.facebook.drawee.interfaces;

/**
 * Stand-in for Fresco's DraweeController (not the real library): the image load of one URI.
 */
public interface DraweeController {

    /**
     * Starts loading the image.
     */
    void onAttach();
}
