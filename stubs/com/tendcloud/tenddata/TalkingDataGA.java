package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the TalkingData game analytics SDK's TalkingDataGA (not the real SDK): sends
 * nothing.
 */
public class TalkingDataGA {

    public static void init(Context context, String appId, String channelId) {
    }
}
