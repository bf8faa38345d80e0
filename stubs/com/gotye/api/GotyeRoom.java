package com.gotye.api;

/**
 * Stand-in for the voice-chat SDK's GotyeRoom (not the real SDK).
 */
public class GotyeRoom extends GotyeChatTarget {

    private long mRoomId;

    public long getRoomID() {
        return mRoomId;
    }
}
