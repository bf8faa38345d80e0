package com.gotye.api;

/**
 * Stand-in for the voice-chat SDK's GotyeUser (not the real SDK).
 */
public class GotyeUser extends GotyeChatTarget {
}
