package com.facebook;

/**
 * Stand-in for the Facebook SDK's ProfileTracker (not the real SDK). Nobody ever signs in, so the
 * profile never changes and onCurrentProfileChanged is never called.
 */
public abstract class ProfileTracker {

    public ProfileTracker() {
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
