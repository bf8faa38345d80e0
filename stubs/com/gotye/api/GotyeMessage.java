package com.gotye.api;

/**
 * Stand-in for the voice-chat SDK's GotyeMessage (not the real SDK). There is no voice service,
 * so no message is ever received or sent.
 */
public class GotyeMessage {

    private String mText;
    private GotyeMessageType mType;
    private GotyeMedia mMedia;
    private byte[] mExtraData;

    public String getText() {
        return mText;
    }

    public GotyeMessageType getType() {
        return mType;
    }

    public GotyeMedia getMedia() {
        return mMedia;
    }

    public byte[] getExtraData() {
        return mExtraData;
    }

    public void putExtraData(byte[] extraData) {
        mExtraData = extraData;
    }
}
