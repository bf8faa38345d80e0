package com.gotye.api;

/**
 * Stand-in for the voice-chat SDK's GotyeMedia (not the real SDK): the recording a voice message
 * carries.
 */
public class GotyeMedia {

    private int mDuration;

    /**
     * Length in milliseconds.
     */
    public int getDuration() {
        return mDuration;
    }
}
