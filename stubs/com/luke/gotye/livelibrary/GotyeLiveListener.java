package com.luke.gotye.livelibrary;

/**
 * Stand-in for the live-video SDK's GotyeLiveListener (not the real SDK). Nothing calls it.
 */
public interface GotyeLiveListener {

    void onGotyeLiveDataSourceLoaded(GotyeLiveError error);

    void onGotyeLiveInterruptDone();

    void onGotyeLiveResume(GotyeNotLivePlayingException e);

    void onGotyeLivePause(GotyeNotLivePlayingException e);

    void onGotyeLiveStop();
}
