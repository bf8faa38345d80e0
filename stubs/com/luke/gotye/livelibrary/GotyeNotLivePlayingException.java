package com.luke.gotye.livelibrary;

/**
 * Stand-in for the live-video SDK's GotyeNotLivePlayingException (not the real SDK).
 */
public class GotyeNotLivePlayingException extends Exception {
}
