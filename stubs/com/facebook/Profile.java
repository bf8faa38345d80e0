package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's Profile (not the real SDK). Nobody is signed in, so the current
 * profile stays null unless a caller sets one.
 */
public final class Profile {

    private static Profile sCurrentProfile;

    private final String mId;
    private final String mName;

    private Profile(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrentProfile = profile;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * There is no picture service, so the address is empty.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.EMPTY;
    }
}
