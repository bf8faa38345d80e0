package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (not the real SDK). Nobody can sign in, so the
 * current token stays null unless a caller sets one.
 */
public final class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final String mToken;

    private AccessToken(String token) {
        mToken = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }
}
