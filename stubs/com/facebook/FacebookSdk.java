package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: the sign-in and sharing service is not rebuilt, so
 * start-up has nothing to set up (not the real SDK).
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing and never throws, so it is safe in every activity's onCreate.
     */
    public static void sdkInitialize(Context context) {
    }
}
