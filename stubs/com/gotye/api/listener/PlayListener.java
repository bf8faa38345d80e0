package com.gotye.api.listener;

import com.gotye.api.GotyeMessage;

/**
 * Stand-in for the voice-chat SDK's PlayListener (not the real SDK). Nothing ever plays, so
 * nothing calls it.
 */
public interface PlayListener {

    void onPlayStart(int code, GotyeMessage message);

    void onPlaying(int code, int position);

    void onPlayStop(int code);

    void onPlayStartReal(int code, long roomId, String who);
}
