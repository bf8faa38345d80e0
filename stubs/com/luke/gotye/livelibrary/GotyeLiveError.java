package com.luke.gotye.livelibrary;

/**
 * Stand-in for the live-video SDK's GotyeLiveError (not the real SDK).
 */
public class GotyeLiveError {
}
