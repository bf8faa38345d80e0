package com.gotye.api;

/**
 * Stand-in for the voice-chat SDK's GotyeMessageType (not the real SDK).
 */
public enum GotyeMessageType {
    GotyeMessageTypeAudio
}
