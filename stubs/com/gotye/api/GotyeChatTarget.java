package com.gotye.api;

/**
 * Stand-in for the voice-chat SDK's GotyeChatTarget (not the real SDK): a user or room that talk
 * is aimed at.
 */
public class GotyeChatTarget {
}
